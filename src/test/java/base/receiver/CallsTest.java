/*
 * Drives the app's incoming-call overlay and its after-call popup and activity under Robolectric
 * by acting as the phone. Each call state change sets the shadow TelephonyManager's state,
 * broadcasts ACTION_PHONE_STATE_CHANGED, then drains the main looper. A contacts provider,
 * registered before each test, resolves only NUMBER to a named contact, so tests can compare a
 * known caller with a stranger. Overlays are found among the views Robolectric records as added to
 * the WindowManager, and started activities through the shadow application. Every test ends with
 * the call idle, and the Host rule resets the app's static state afterwards.
 */
package base.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import base.eventbus.OnCallEndEvent;
import base.money.endcall.EndCallPopuview;
import base.money.endcall.EndCallsActivity;
import com.raltanor.flashlight.caller.screen.show.Host;
import com.raltanor.flashlight.caller.screen.show.R;
import com.raltanor.flashlight.caller.screen.show.manager.LocalStorageManager;
import com.raltanor.flashlight.caller.screen.show.view.CallShowView;
import pl.droidsonroids.gif.GifDrawable;

/**
 * The incoming call show and the screen after a call.
 */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    /**
     * Clears the app's static managers after each test, so overlays and listeners from one test do
     * not carry into the next.
     */
    @Rule
    public final Host host = new Host();

    /**
     * The only number the Contacts provider resolves; a lookup for any other number gets a cursor
     * with no rows, so that caller counts as unknown.
     */
    private static final String NUMBER = "5551234";

    /**
     * The host's contacts: one contact, Alice, with NUMBER and a photo.
     */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor always has the requested columns, so a reader that goes by column name
            // finds them even when no row matches.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Phone lookups end in the number as the last path segment, so only that segment is
            // checked; selection, args and sort order are ignored.
            if (NUMBER.equals(uri.getLastPathSegment())) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Each requested column is filled by name: the display name gets Alice, the
                    // photo column a content URI, and every other column 1, so a projection of
                    // (_id, display_name) becomes the row (1, Alice).
                    row[i] = projection[i].equals(ContactsContract.PhoneLookup.DISPLAY_NAME) ? "Alice"
                            : projection[i].equals(ContactsContract.Contacts.PHOTO_URI) ? "content://photos/alice" : 1;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Fetched once per test in setUp; callState sets its shadow state, and the Xiaomi test sets
     * that state directly.
     */
    private TelephonyManager mTelephony;

    @After
    public void hangUp() {
        // Runs even when a test fails midway, so every test leaves the phone idle and the app told
        // so.
        callState(TelephonyManager.CALL_STATE_IDLE, "");
    }

    @Before
    public void setUp() {
        // Registered before the app queries contacts, so its lookups for NUMBER return Alice.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
        mTelephony = (TelephonyManager) Host.app().getSystemService(Context.TELEPHONY_SERVICE);
        // Drains work the app posted at startup before the test body runs.
        Host.idle();
    }

    /**
     * What the phone does on a call state change: the new state, then the broadcast.
     */
    private void callState(int state, String number) {
        // State first and broadcast second, so a receiver that reads getCallState() while handling
        // the broadcast sees the new state.
        shadowOf(mTelephony).setCallState(state, number);
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        // Maps the numeric state to the string the broadcast carries; any state other than idle or
        // ringing is sent as off-hook.
        intent.putExtra(TelephonyManager.EXTRA_STATE, state == TelephonyManager.CALL_STATE_IDLE ? TelephonyManager.EXTRA_STATE_IDLE
                : state == TelephonyManager.CALL_STATE_RINGING ? TelephonyManager.EXTRA_STATE_RINGING : TelephonyManager.EXTRA_STATE_OFFHOOK);
        Host.app().sendBroadcast(intent);
        // Runs the receivers and anything they post for now without moving the looper clock, so
        // delayed work such as the overlay's one-second wait stays pending.
        Host.idle();
    }

    private static List<View> windowViews() {
        WindowManager windowManager = (WindowManager) Host.app().getSystemService(Context.WINDOW_SERVICE);
        // Views the app has added through the WindowManager and not yet removed; both the call
        // overlay and the after-call popup appear here.
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    private View ring(String number) {
        LocalStorageManager.setBoolean("set_call_show_enable", true);
        callState(TelephonyManager.CALL_STATE_RINGING, number);
        // Ringing shows nothing at once; exactly one window appears only after the looper clock
        // moves a second.
        assertTrue(windowViews().isEmpty());
        Host.idleFor(1000);
        assertEquals(1, windowViews().size());
        return windowViews().get(0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void ringingShowsTheCallShowWithNumberNameAndGif() {
        LocalStorageManager.setInt("call_flash_type", 4);
        View show = ring(NUMBER);
        // The number is shown as given and the name comes from the Contacts provider above.
        assertEquals(NUMBER, text(show, R.id.tv_call_number));
        assertEquals("Alice", text(show, R.id.tv_call_name));
        assertTrue(((ImageView) show.findViewById(R.id.flash_gif_view)).getDrawable() instanceof GifDrawable);

        // Going off-hook removes the overlay without any further clock advance.
        callState(TelephonyManager.CALL_STATE_OFFHOOK, NUMBER);
        assertTrue(windowViews().isEmpty());
    }

    @Test
    public void unknownCallerAndIdleRemoval() {
        // With no number, both text views fall back to the unknown-caller strings.
        View show = ring("");
        assertEquals(Host.app().getString(R.string.text_contact_unknown_number), text(show, R.id.tv_call_number));
        assertEquals(Host.app().getString(R.string.text_contact_unknown), text(show, R.id.tv_call_name));
        callState(TelephonyManager.CALL_STATE_IDLE, "");
        assertTrue(windowViews().isEmpty());
    }

    @Test
    public void switchedOffShowsNothing() {
        // The call show switch is never turned on here, so even 1.5 seconds after ringing no
        // overlay is added.
        callState(TelephonyManager.CALL_STATE_RINGING, NUMBER);
        Host.idleFor(1500);
        assertTrue(windowViews().isEmpty());
    }

    @Test
    public void answerTriesToAnswerAndRemovesTheShowASecondLater() {
        View show = ring(NUMBER);
        // The answer click keeps the overlay for now; it goes only after another second of looper
        // time.
        show.findViewById(R.id.layout_call_answer).performClick();
        assertEquals(1, windowViews().size());
        Host.idleFor(1000);
        assertTrue(windowViews().isEmpty());
    }

    @Test
    public void callAnsweredWithinASecondShowsNothing() {
        LocalStorageManager.setBoolean("set_call_show_enable", true);
        callState(TelephonyManager.CALL_STATE_RINGING, NUMBER);
        // Off-hook arrives before the one-second wait ends, so the pending overlay is never added.
        callState(TelephonyManager.CALL_STATE_OFFHOOK, NUMBER);
        Host.idleFor(1000);
        assertTrue(windowViews().isEmpty());
    }

    @Test
    public void hangRemovesTheShow() {
        // The hang button removes the overlay at once, before any state change.
        ring(NUMBER).findViewById(R.id.iv_call_hang).performClick();
        assertTrue(windowViews().isEmpty());
        // Ends the call as the phone would after a hang-up.
        callState(TelephonyManager.CALL_STATE_IDLE, NUMBER);
    }

    @Test
    public void menuActionsCloseAndDisable() {
        View show = ring(NUMBER);
        // The more button opens the menu, and a click on the menu layout itself closes it again.
        show.findViewById(R.id.iv_more).performClick();
        assertEquals(View.VISIBLE, show.findViewById(R.id.layout_menu).getVisibility());
        show.findViewById(R.id.layout_menu).performClick();
        assertEquals(View.GONE, show.findViewById(R.id.layout_menu).getVisibility());
        // Close now removes this call's overlay straight away.
        show.findViewById(R.id.layout_close_now).performClick();
        assertTrue(windowViews().isEmpty());
        callState(TelephonyManager.CALL_STATE_IDLE, NUMBER);

        show = ring(NUMBER);
        // Close always keeps the overlay and shows a confirmation dialog in it; cancel then
        // removes the overlay.
        show.findViewById(R.id.layout_close_always).performClick();
        assertEquals(1, windowViews().size());
        assertEquals(View.VISIBLE, show.findViewById(R.id.layout_dialog).getVisibility());
        show.findViewById(R.id.layout_cancel).performClick();
        assertTrue(windowViews().isEmpty());
        callState(TelephonyManager.CALL_STATE_IDLE, NUMBER);

        show = ring(NUMBER);
        show.findViewById(R.id.layout_close_always).performClick();
        // The disable button sits inside the dialog's ll_dlg container.
        assertEquals(show.findViewById(R.id.ll_dlg), show.findViewById(R.id.layout_disable).getParent());
        show.findViewById(R.id.layout_disable).performClick();
        assertTrue(windowViews().isEmpty());
        // The read defaults to true, so false proves disable stored the switch off rather than the
        // key being absent.
        assertFalse(LocalStorageManager.getBoolean("set_call_show_enable", true));
    }

    private View endCallPopup() throws Exception {
        // The popup is added from background work, so the looper is run until exactly one window
        // exists or five seconds of wall time pass.
        Host.waitFor(() -> windowViews().size() == 1);
        return windowViews().get(0);
    }

    @Test
    public void answeredCallEndsWithTheAfterCallScreen() throws Exception {
        // A Facebook user installed two hours ago passes the install-age gate that zero hours
        // fails in afterCallScreenWaitsForItsGates.
        Host.facebookUserInstalledHoursAgo(2);
        Host.idleFor(600);
        callState(TelephonyManager.CALL_STATE_RINGING, NUMBER);
        callState(TelephonyManager.CALL_STATE_OFFHOOK, NUMBER);
        // The listener dropped itself at OFFHOOK; Robolectric's listen() adds back one that does so in its first call.
        mTelephony.listen(shadowOf(mTelephony).getListener(), PhoneStateListener.LISTEN_NONE);
        // 65 seconds of looper time run work posted during the call; the duration the popup shows
        // comes from the real sleep that follows.
        Host.idleFor(65_000);
        Thread.sleep(1000); // the call's time runs on the wall clock
        callState(TelephonyManager.CALL_STATE_IDLE, NUMBER);

        View popup = endCallPopup();
        // For a known caller the number field shows the contact's name, and add-contact is hidden.
        assertEquals("Alice", text(popup, R.id.tv_call_number));
        assertNotEquals("00:00:00", text(popup, R.id.tv_call_time));
        assertEquals(View.GONE, popup.findViewById(R.id.ll_add_call).getVisibility());

        // Call back and message start dial and smsto intents for the caller's number, read from
        // the shadow application in start order.
        popup.findViewById(R.id.ll_to_call).performClick();
        Intent dial = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + NUMBER, dial.getDataString());
        popup.findViewById(R.id.ll_message_call).performClick();
        assertEquals("smsto:" + NUMBER, shadowOf(Host.app()).getNextStartedActivity().getDataString());

        // The menu's disable turns end_call_switch off; the close button then removes the popup
        // within 600 ms of looper time.
        popup.findViewById(R.id.layout_endcall_more).performClick();
        popup.findViewById(R.id.layout_menu_endcall_disable).performClick();
        assertFalse(LocalStorageManager.getBoolean("end_call_switch", true));
        popup.findViewById(R.id.rl_end_call_close).performClick();
        Host.idleFor(600);
        assertTrue(windowViews().isEmpty());
    }

    @Test
    public void missedCallFromAStrangerOffersToAddTheContact() throws Exception {
        Host.facebookUserInstalledHoursAgo(2);
        Host.idleFor(600);
        // 5550000 is not in the Contacts provider and the call never goes off-hook, so it ends as
        // a missed call from a stranger.
        callState(TelephonyManager.CALL_STATE_RINGING, "5550000");
        callState(TelephonyManager.CALL_STATE_IDLE, "5550000");

        View popup = endCallPopup();
        assertEquals("5550000", text(popup, R.id.tv_call_number));
        // A missed call shows no talk time, the missed-call icon and the add-contact action.
        assertEquals("00:00:00", text(popup, R.id.tv_call_time));
        assertEquals(R.mipmap.ico_call_missed,
                shadowOf(((ImageView) popup.findViewById(R.id.iv_end_call_type)).getDrawable()).getCreatedFromResId());
        popup.findViewById(R.id.ll_add_call).performClick();
        Intent add = shadowOf(Host.app()).getNextStartedActivity();
        // Add contact opens the system insert-contact screen with the number filled in.
        assertEquals(ContactsContract.Intents.Insert.ACTION, add.getAction());
        assertEquals("5550000", add.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void outgoingCallEndsWithTheActivityOnXiaomi() throws Exception {
        // MANUFACTURER is a static field set by reflection, so the finally block must put back the
        // value other tests in the same JVM expect.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        try {
            Host.facebookUserInstalledHoursAgo(2);
            Host.idleFor(600);
            Intent outgoing = new Intent(Intent.ACTION_NEW_OUTGOING_CALL);
            outgoing.putExtra(Intent.EXTRA_PHONE_NUMBER, NUMBER);
            // An outgoing call: the shadow goes off-hook and NEW_OUTGOING_CALL carries the number;
            // no phone-state broadcast is sent for off-hook or for the later idle.
            shadowOf(mTelephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, NUMBER);
            Host.app().sendBroadcast(outgoing);
            Host.idle();
            shadowOf(mTelephony).setCallState(TelephonyManager.CALL_STATE_IDLE, NUMBER);

            Intent[] started = new Intent[1];
            // Polls until the app starts an activity; the one-element array holds the intent
            // because a lambda can capture only effectively final locals.
            Host.waitFor(() -> (started[0] = shadowOf(Host.app()).getNextStartedActivity()) != null);
            // On this manufacturer the after-call screen is EndCallsActivity, not a window, and
            // its intent carries the outgoing type and the number.
            assertEquals(EndCallsActivity.class.getName(), started[0].getComponent().getClassName());
            assertEquals(OnCallEndEvent.OUTGOING, started[0].getIntExtra("call_type", 0));
            assertEquals(NUMBER, started[0].getStringExtra(EndCallsActivity.NUMBER));
            assertTrue(windowViews().isEmpty());
            ActivityController<EndCallsActivity> controller = Robolectric.buildActivity(EndCallsActivity.class, started[0]).setup();
            EndCallsActivity screen = controller.get();
            assertEquals(R.mipmap.ico_call_outgoing,
                    shadowOf(((ImageView) screen.findViewById(R.id.iv_end_call_type)).getDrawable()).getCreatedFromResId());

            // the next call reaches the open screen
            Intent next = new Intent(started[0]).putExtra(EndCallsActivity.NUMBER, "5550000").putExtra(EndCallsActivity.CALL_TYPE, 3);
            // newIntent hands a second call's details to the running activity, which must replace
            // the shown number and icon.
            controller.newIntent(next);
            assertEquals("5550000", ((TextView) screen.findViewById(R.id.tv_call_number)).getText().toString());
            assertEquals(R.mipmap.ico_call_missed,
                    shadowOf(((ImageView) screen.findViewById(R.id.iv_end_call_type)).getDrawable()).getCreatedFromResId());
            screen.findViewById(R.id.ll_to_call).performClick();
            assertEquals("tel:5550000", shadowOf(Host.app()).getNextStartedActivity().getDataString());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "robolectric");
        }
    }

    @Test
    public void afterCallScreenWaitsForItsGates() throws Exception {
        Host.idleFor(600);
        // not a Facebook user
        missedCallShowsNothing();
        // a Facebook user within the first hour
        Host.facebookUserInstalledHoursAgo(0);
        missedCallShowsNothing();
        // past the hour with the screen switched off
        Host.facebookUserInstalledHoursAgo(2);
        // With the user gates passed, the switch alone must keep the screen from showing.
        LocalStorageManager.setBoolean("end_call_switch", false);
        missedCallShowsNothing();
    }

    private void missedCallShowsNothing() throws Exception {
        callState(TelephonyManager.CALL_STATE_RINGING, NUMBER);
        callState(TelephonyManager.CALL_STATE_IDLE, NUMBER);
        // Gives work off the looper wall time to post its results before the drain, so a screen
        // that would appear late is still caught.
        Thread.sleep(300);
        Host.idle();
        assertTrue(windowViews().isEmpty());
        // Neither form of the after-call screen may appear: no popup window and no started
        // activity.
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
    }

    @Test
    public void popupShowsTheDurationAndTypeIcon() {
        // Built directly, with its public fields set, to check the formatting without a call.
        EndCallPopuview popup = new EndCallPopuview(Host.app());
        popup.NUMBER = NUMBER;
        popup.CALL_TYPE = OnCallEndEvent.INCOMING;
        // 3,725,000 ms is 3,725 s, which is 1 h 2 min 5 s, so the time reads 01:02:05.
        popup.TIME = 3_725_000;
        popup.show();
        Host.idle();
        assertEquals("01:02:05", text(popup, R.id.tv_call_time));
        // The incoming type selects the incoming-call icon.
        assertEquals(R.mipmap.ico_call_incoming,
                shadowOf(((ImageView) popup.findViewById(R.id.iv_end_call_type)).getDrawable()).getCreatedFromResId());
    }
}
