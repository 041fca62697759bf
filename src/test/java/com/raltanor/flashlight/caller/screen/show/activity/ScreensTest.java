/*
 * Drives the main, call show setting, settings and privacy screens through Robolectric. It clicks
 * views, then checks which activity each click starts, which flags land in LocalStorageManager,
 * and which drawables or colours the views show. start adds a camera through Host before building
 * each screen, and clickAndGetStarted turns the next started intent into a class name or null. The
 * call flash types 2 to 8 map onto TYPE_ENTRIES by index (type minus 2), and assertHighlighted
 * checks that only the entry for one type carries the highlight colour. Values stored before start
 * decide what a screen shows when it opens.
 */
package com.raltanor.flashlight.caller.screen.show.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.raltanor.flashlight.caller.screen.show.Host;
import com.raltanor.flashlight.caller.screen.show.R;
import com.raltanor.flashlight.caller.screen.show.constant.ServerConstant;
import com.raltanor.flashlight.caller.screen.show.manager.LocalStorageManager;
import com.raltanor.flashlight.caller.screen.show.view.SlowScrollView;

import base.util.DeviceUtil;
import pl.droidsonroids.gif.GifDrawable;

/**
 * Main screen menus, quit, call show settings, settings and the privacy page.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Rule
    public final Host host = new Host();

    /**
     * Order matters: the entry at index i stands for call flash type i + 2, so the seven entries
     * cover types 2 to 8. For example, type 5 is index 3, ll_menu_ufo.
     */
    private static final int[] TYPE_ENTRIES = {R.id.ll_menu_blackhole, R.id.ll_menu_meteorite, R.id.ll_menu_earth,
            R.id.ll_menu_ufo, R.id.ll_menu_fireworks, R.id.ll_show_menu_led, R.id.ll_show_menu_lightning};

    /**
     * The camera is added before the build so it exists during setup, and the screen is idled
     * through Host before it is returned.
     */
    private static <T extends Activity> T start(Class<T> activity) {
        Host.addCamera();
        T started = Robolectric.buildActivity(activity).setup().get();
        Host.idle();
        return started;
    }

    private static String clickAndGetStarted(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Each call takes one entry off the shadow's queue of started activities, so consecutive
        // clicks in one test each see only their own start.
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void mainMenusOpenTheirScreensAndTheDrawerAtTheEnd() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.ll_menu).performClick();
        // The layout's second child is read as the drawer, and its END gravity is asserted before
        // its state.
        View drawer = ((DrawerLayout) main.findViewById(R.id.drawer_layout)).getChildAt(1);
        assertEquals(Gravity.END, ((DrawerLayout.LayoutParams) drawer.getLayoutParams()).gravity);
        // openState is a private field of the support library's LayoutParams, read by reflection.
        // Any nonzero value (opened or opening) passes, so the check does not depend on the open
        // animation having finished.
        int openState = ReflectionHelpers.getField(drawer.getLayoutParams(), "openState");
        assertTrue("drawer opening", openState != 0);

        assertEquals(SettingActivity.class.getName(), clickAndGetStarted(main, R.id.ll_set));
        assertEquals(WebBrowserActivity.class.getName(), clickAndGetStarted(main, R.id.tv_privacy));
        assertEquals(CallShowSettingActivity.class.getName(), clickAndGetStarted(main, R.id.ll_call_show));
        assertEquals(CallShowSettingActivity.class.getName(), clickAndGetStarted(main, R.id.ll_call_show_main));
    }

    @Test
    public void guideShowsUntilTheCallShowScreenWasVisited() {
        MainActivity main = start(MainActivity.class);
        // On a first visit the guide is shown, and while it is visible a back press neither toasts
        // nor finishes.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_guide_dlg).getVisibility());
        main.onBackPressed();
        assertNull(ShadowToast.getLatestToast());
        assertFalse(main.isFinishing());

        // tv_try both starts the call show screen and hides the guide.
        assertEquals(CallShowSettingActivity.class.getName(), clickAndGetStarted(main, R.id.tv_try));
        assertEquals(View.GONE, main.findViewById(R.id.ll_guide_dlg).getVisibility());

        // Building CallShowSettingActivity records call_show_has_visit, as
        // callShowTypesAreStoredHighlightedAndShown asserts. A MainActivity built afterwards
        // therefore opens with the guide hidden.
        Robolectric.buildActivity(CallShowSettingActivity.class).setup();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.ll_guide_dlg).getVisibility());
    }

    @Test
    public void guideCloses() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tv_close).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.ll_guide_dlg).getVisibility());
        // Unlike tv_try, closing the guide starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void backTwiceWithinThreeSecondsQuits() {
        Host.facebookUserInstalledHoursAgo(2);
        MainActivity main = start(MainActivity.class);
        // The guide is closed first because back does nothing while the guide is visible.
        main.findViewById(R.id.tv_close).performClick();

        // The first back only shows R.string.quit_tips. The second comes with no clock advance in
        // between and finishes the activity.
        main.onBackPressed();
        assertEquals(main.getString(R.string.quit_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backClosesTheOpenDrawer() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tv_close).performClick();
        DrawerLayout drawerLayout = main.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, so it is fully open before back is
        // pressed.
        drawerLayout.openDrawer(Gravity.END, false);
        main.onBackPressed();
        int openState = ReflectionHelpers.getField(drawerLayout.getChildAt(1).getLayoutParams(), "openState");
        // Bit 4 is the support library's closing flag, set as soon as back starts closing the
        // drawer, so the test need not wait for the animation to end.
        assertTrue("drawer closing", (openState & 4) != 0);
    }

    @Test
    public void callShowTypesAreStoredHighlightedAndShown() {
        CallShowSettingActivity screen = start(CallShowSettingActivity.class);
        // Opening this screen alone records the visit flag that hides the main screen's guide.
        assertTrue(LocalStorageManager.getBoolean("call_show_has_visit", false));
        // With no type stored by this test, the first entry, type 2, is highlighted.
        assertHighlighted(screen, 2);

        // Each click must store its type under call_flash_type, move the highlight to that entry
        // alone, and put a GifDrawable into the visible flash_gif_view. For example, type 4 clicks
        // TYPE_ENTRIES[2], ll_menu_earth.
        for (int type = 2; type <= 8; type++) {
            screen.findViewById(TYPE_ENTRIES[type - 2]).performClick();
            assertEquals(type, LocalStorageManager.getInt("call_flash_type", 0));
            assertHighlighted(screen, type);
            ImageView gif = screen.findViewById(R.id.flash_gif_view);
            assertTrue(gif.getDrawable() instanceof GifDrawable);
            assertEquals(View.VISIBLE, gif.getVisibility());
        }
    }

    @Test
    public void storedTypeIsScrolledIntoView() {
        // The type is stored before the screen is built, so the screen reads it when it opens.
        LocalStorageManager.setInt("call_flash_type", 5);
        CallShowSettingActivity screen = start(CallShowSettingActivity.class);
        assertHighlighted(screen, 5);
        Host.idleFor(1600);
        // After the idle, the tool bar must sit at dp2Px(270) for type 5. The test pins this
        // offset rather than deriving it.
        assertEquals(DeviceUtil.dp2Px(270), ((SlowScrollView) screen.findViewById(R.id.layout_tool_bar)).getScrollX());
    }

    @Test
    public void storedTypeOutsideTheRangeHighlightsNothing() {
        // Type 9 is past the last type, 8. Since i + 2 never equals 9, assertHighlighted expects
        // no entry to be highlighted, and the bar must stay at scroll 0.
        LocalStorageManager.setInt("call_flash_type", 9);
        CallShowSettingActivity screen = start(CallShowSettingActivity.class);
        assertHighlighted(screen, 9);
        Host.idleFor(1600);
        assertEquals(0, screen.findViewById(R.id.layout_tool_bar).getScrollX());
    }

    @Test
    public void callShowSwitchAndAnswerButtonFlipTheSetting() {
        CallShowSettingActivity screen = start(CallShowSettingActivity.class);
        // The title-bar switch and the answer button flip the same set_call_show_enable flag and
        // the same icon. The getBoolean defaults are the opposite of the expected values, so a key
        // that was never written fails the checks.
        screen.findViewById(R.id.ll_title_bar_switch).performClick();
        assertTrue(LocalStorageManager.getBoolean("set_call_show_enable", false));
        assertEquals(R.mipmap.ic_switch_on, resOf(screen.findViewById(R.id.iv_title_bar_switch)));
        screen.findViewById(R.id.iv_call_answer).performClick();
        assertFalse(LocalStorageManager.getBoolean("set_call_show_enable", true));
        assertEquals(R.mipmap.ic_switch_off, resOf(screen.findViewById(R.id.iv_title_bar_switch)));
    }

    @Test
    public void settingsOpenWithTheStoredSwitches() {
        // Only the reminder flag is stored here; the show and security switches, not set by this
        // test, must open showing off.
        LocalStorageManager.setBoolean("set_call_reminder_enable", true);
        SettingActivity screen = start(SettingActivity.class);
        assertEquals(R.mipmap.ic_switch_off, resOf(screen.findViewById(R.id.iv_show_switch)));
        assertEquals(R.mipmap.ic_switch_on, resOf(screen.findViewById(R.id.iv_call_remainder_switch)));
        assertEquals(R.mipmap.ic_switch_off, resOf(screen.findViewById(R.id.iv_call_security_switch)));
    }

    @Test
    public void settingRowsFlipTheirOwnFlags() {
        SettingActivity screen = start(SettingActivity.class);
        // Each row pairs the clickable row with the switch icon it updates, and keys lists their
        // flags in the same order.
        int[][] rows = {{R.id.ll_call_show_set, R.id.iv_show_switch}, {R.id.ll_call_reminder, R.id.iv_call_remainder_switch},
                {R.id.ll_call_security_set, R.id.iv_call_security_switch}};
        String[] keys = {"set_call_show_enable", "set_call_reminder_enable", "set_call_security_enable"};
        // After row i is clicked, keys 0 to i must be on and the later keys still off, which shows
        // that each click sets only its own flag. For example, after i = 1 show and reminder are
        // true and security is false.
        for (int i = 0; i < rows.length; i++) {
            screen.findViewById(rows[i][0]).performClick();
            for (int j = 0; j < keys.length; j++) {
                assertEquals(keys[j], j <= i, LocalStorageManager.getBoolean(keys[j], false));
            }
            assertEquals(R.mipmap.ic_switch_on, resOf(screen.findViewById(rows[i][1])));
        }
        // A second click on the reminder row turns it off again, so the rows toggle rather than
        // only set.
        screen.findViewById(R.id.ll_call_reminder).performClick();
        assertFalse(LocalStorageManager.getBoolean("set_call_reminder_enable", true));
        assertEquals(R.mipmap.ic_switch_off, resOf(screen.findViewById(R.id.iv_call_remainder_switch)));
    }

    @Test
    public void privacyPageLoadsWithProgressAndSendsMailtoLinksToTheMailApp() {
        WebBrowserActivity screen = start(WebBrowserActivity.class);
        // The WebView and the ProgressBar are found by position inside the page container: child 0
        // and child 1.
        ViewGroup page = screen.findViewById(R.id.web);
        WebView web = (WebView) page.getChildAt(0);
        ProgressBar bar = (ProgressBar) page.getChildAt(1);
        assertEquals(ServerConstant.POLICY_URL, shadowOf(web).getLastLoadedUrl());

        // The chrome client's progress callback is called directly. At 40 the bar shows 40 and
        // stays visible; at 100 it is hidden.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());

        // True means the WebView does not load the mailto link itself. The resulting ACTION_SENDTO
        // intent, carrying the same URI, is read from the application's shadow.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:help@example.com"));
        Intent mail = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@example.com", mail.getDataString());

        // Any other URL is loaded into the same WebView, so it becomes the last loaded URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://app-server.example/terms.html");
        assertEquals("http://app-server.example/terms.html", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Switch states are compared by the resource id their drawable was created from.
     */
    private static int resOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void assertHighlighted(Activity screen, int type) {
        // Every entry's background must be a ColorDrawable, or the cast throws ClassCastException
        // instead of failing an assertion.
        int highlight = screen.getResources().getColor(R.color.color_FF2B2B2B);
        for (int i = 0; i < TYPE_ENTRIES.length; i++) {
            int color = ((ColorDrawable) screen.findViewById(TYPE_ENTRIES[i]).getBackground()).getColor();
            assertEquals("entry of type " + (i + 2), i + 2 == type, color == highlight);
        }
    }
}
