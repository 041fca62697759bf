/*
 * Exercises the app's battery features end to end under Robolectric. Fake battery, screen and
 * unlock broadcasts go in through the helpers, and the test then looks for the result: a view
 * added to the WindowManager (popup), a started activity (nextStarted), a charging event on
 * EventBus or a value in LocalStorageManager. Host helpers control the clock and set how many
 * hours ago the user installed, which gates most screens. Several tests change the static
 * Build.MANUFACTURER and restore it in finally, because later tests share that value.
 */
package base.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import base.activity.KeppAliveActivity;
import base.eventbus.OnChargingStatusChanged;
import base.money.charginglock.BatteryAvailableBase;
import base.money.charginglock.BatteryAvailableCalculator;
import base.money.charginglock.QuickChargingActivity;
import base.money.batterysave.BatterySaveActivity;
import base.money.chargingmonitor.BatteryRemainActivity;
import base.money.chargingmonitor.ChargingStatusActivity;
import com.raltanor.flashlight.caller.screen.show.Host;
import com.raltanor.flashlight.caller.screen.show.R;
import com.raltanor.flashlight.caller.screen.show.manager.LocalStorageManager;
import de.greenrobot.event.EventBus;

/**
 * Unplugging, unlock or home press, the charging lock screen, the keep-alive screen and the
 * battery figures.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryTest {
    @Rule
    public final Host host = new Host();

    /**
     * EventBus calls onEvent by its name for each posted OnChargingStatusChanged. The
     * copy-on-write list lets the test read it while events are added from whatever thread posts
     * them.
     */
    public static class Recorder {
        final List<Boolean> charging = new CopyOnWriteArrayList<>();

        public void onEvent(OnChargingStatusChanged event) {
            charging.add(event.isCharging);
        }
    }

    /**
     * Sends a discharging 40% state, lets 600 ms of clock run, then waits until
     * BatteryChargingManager's static instance exists, so every test starts with the managers
     * registered.
     */
    @Before
    public void managersStarted() throws Exception {
        battery(40, 0, BatteryManager.BATTERY_STATUS_DISCHARGING);
        Host.idleFor(600);
        Host.waitFor(() -> ReflectionHelpers.getStaticField(BatteryChargingManager.class, "mBatteryChargingManager") != null);
    }

    /**
     * A sticky broadcast also reaches receivers that register later. Scale 100 makes the level a
     * percent, the temperature is in tenths of a degree Celsius (315 is 31.5 °C), and the voltage
     * is in millivolts.
     */
    private static void battery(int level, int plugged, int status) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        intent.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        intent.putExtra(BatteryManager.EXTRA_STATUS, status);
        intent.putExtra(BatteryManager.EXTRA_TEMPERATURE, 315);
        intent.putExtra(BatteryManager.EXTRA_VOLTAGE, 4100);
        Host.app().sendStickyBroadcast(intent);
        Host.idle();
    }

    private static void plugIn(int level) {
        battery(level, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
    }

    private static void unplug(int level) {
        battery(level, 0, BatteryManager.BATTERY_STATUS_DISCHARGING);
    }

    private static void broadcast(String action) {
        Host.app().sendBroadcast(new Intent(action));
        Host.idle();
    }

    /**
     * The reason extra separates the cases the tests compare, such as "homekey" and "recentapps".
     */
    private static void homeKey(String reason) {
        Host.app().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        Host.idle();
    }

    /**
     * Popups are views added straight to the window manager, and Robolectric's shadow keeps the
     * list of them.
     */
    private static List<View> windowViews() {
        WindowManager windowManager = (WindowManager) Host.app().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    /**
     * Waits until exactly one view has been added, then returns it.
     */
    private static View popup() throws Exception {
        Host.waitFor(() -> windowViews().size() == 1);
        return windowViews().get(0);
    }

    /**
     * The real 300 ms sleep gives background threads time to act before the main looper is
     * drained. Only after that does an empty window list count as a result.
     */
    private static void nothingShows() throws Exception {
        Thread.sleep(300);
        Host.idle();
        assertTrue(windowViews().isEmpty());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static BatteryChargingManager charging() {
        return BatteryChargingManager.getInstance(Host.app());
    }

    /**
     * getNextStartedActivity removes each intent it returns, so starts of other classes are
     * dropped while polling. The one-element array carries the match out of the lambda.
     */
    private static Intent nextStarted(Class<?> activity) throws Exception {
        Intent[] started = new Intent[1];
        Host.waitFor(() -> {
            Intent next = shadowOf(Host.app()).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(activity.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    @Test
    public void batteryBroadcastKeepsTheFigures() throws Exception {
        Recorder recorder = new Recorder();
        EventBus.getDefault().register(recorder);
        plugIn(60);
        Host.waitFor(() -> BatteryCapacityManager.availBatteryPercent() == 60 && charging().isCharging());
        assertEquals(4100, BatteryCapacityManager.getInstance().getBatteryVoltage());
        // batteryTempereture is asserted as 31 from the 315 tenths sent, while
        // getCurrentTemperature below keeps 31.5.
        assertEquals(31, BatteryCapacityManager.getInstance().batteryTempereture());
        assertEquals(60 * BatteryCapacityManager.capacity() / 100, BatteryCapacityManager.availBatteryCapacity());

        plugIn(65);
        Host.waitFor(() -> charging().getCurrentChargingVolume() == 65);
        Host.idleFor(40_000);
        // The increment is the rise since plug-in, 65 - 60 = 5, and idleFor moved the clock 40 s
        // into the charge.
        assertEquals(5, charging().getChargingIncrement());
        assertEquals(31.5f, charging().getCurrentTemperature(), 0);
        assertTrue(charging().getChargingTime() >= 40_000);

        unplug(65);
        Host.waitFor(() -> !charging().isCharging());
        Host.idle();
        // Two plug-in broadcasts and one unplug give only true then false. The second plug-in
        // broadcast posts nothing, so an event marks a change of charging state, not each
        // broadcast.
        assertEquals(List.of(true, false), recorder.charging);

        // a second charge counts from its own plug-in
        plugIn(66);
        Host.waitFor(() -> charging().isCharging());
        assertTrue(charging().getChargingTime() < 40_000);
    }

    @Test
    public void unplugShowsTheBatteryLeftForAFacebookUserPastTheDelay() throws Exception {
        Host.facebookUserInstalledHoursAgo(2);
        plugIn(80);
        unplug(80);
        View remain = popup();
        // Each estimate must read as hours and minutes with a non-zero hour count that has no
        // leading zero.
        assertTrue(text(remain, R.id.tv_time_3g).matches("[1-9]\\d*h \\d+m"));
        assertTrue(text(remain, R.id.tv_time_wifi).matches("[1-9]\\d*h \\d+m"));
        assertTrue(text(remain, R.id.tv_time_video).matches("[1-9]\\d*h \\d+m"));

        remain.findViewById(R.id.layout_remain_more).performClick();
        remain.findViewById(R.id.layout_menu_remain_disable).performClick();
        assertFalse(LocalStorageManager.getBoolean("charging_remain_switch", true));
        remain.findViewById(R.id.iv_time_close).performClick();
        Host.idleFor(600);
        assertTrue(windowViews().isEmpty());

        // switched off by its menu
        plugIn(80);
        unplug(80);
        nothingShows();
    }

    @Test
    public void unplugShowsNothingWhenLockedNewOrNotFromFacebook() throws Exception {
        // Three gates are checked in turn, each with a full plug and unplug: no user set up by
        // Host, a user installed zero hours ago, and a locked keyguard with a two-hour-old user.
        plugIn(80);
        unplug(80);
        nothingShows();

        Host.facebookUserInstalledHoursAgo(0);
        plugIn(80);
        unplug(80);
        nothingShows();

        Host.facebookUserInstalledHoursAgo(2);
        shadowOf((KeyguardManager) Host.app().getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        plugIn(80);
        unplug(80);
        nothingShows();
    }

    @Test
    public void unplugOnXiaomiOpensTheActivity() throws Exception {
        Host.facebookUserInstalledHoursAgo(2);
        // Changing the static Build.MANUFACTURER sends the estimate to BatteryRemainActivity
        // instead of a window. The finally block puts back the value Robolectric reports by
        // default, so later tests are unaffected.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        try {
            plugIn(80);
            unplug(80);
            BatteryRemainActivity screen = Robolectric.buildActivity(BatteryRemainActivity.class, nextStarted(BatteryRemainActivity.class)).setup().get();
            Host.idle();
            // Unlike the popup test, a zero hour count passes here.
            assertTrue(((TextView) screen.findViewById(R.id.tv_time_wifi)).getText().toString().matches("\\d+h \\d+m"));
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "robolectric");
        }
    }

    @Test
    public void unlockShowsBatterySavingWithItsEstimate() throws Exception {
        Host.facebookUserInstalledHoursAgo(2);
        broadcast(Intent.ACTION_USER_PRESENT);
        View save = popup();
        // The popup first shows the plain saving text and replaces it with an estimate once 7 s of
        // clock have run.
        assertEquals(Host.app().getString(R.string.battery_saving), text(save, R.id.tv_save_electricity));
        Host.idleFor(6000);
        Host.idleFor(1000);
        String estimate = text(save, R.id.tv_save_electricity);
        // battery_use_time has its %d turned into [2-5][0-9], so the estimate must be a number
        // from 20 to 59. The string is also passed as the failure message.
        assertTrue(estimate, estimate.matches(Host.app().getString(R.string.battery_use_time).replace("%d", "[2-5][0-9]")));
        save.findViewById(R.id.layout_save_close).performClick();
        Host.idleFor(600);
        assertTrue(windowViews().isEmpty());
    }

    @Test
    public void shortHomePressWithinTheHourShowsTheChargingReportAfter30sOfCharging() throws Exception {
        Host.facebookUserInstalledHoursAgo(2);
        // A battery-save time of now is the 'within the hour' case in the test's name.
        LocalStorageManager.setLong("last_time_battery_save", System.currentTimeMillis());
        plugIn(50);
        Host.waitFor(() -> charging().isCharging());
        homeKey("homekey");
        // A home press right away shows nothing, because 30 s of charging have not yet passed.
        nothingShows();
        Host.idleFor(31_000);
        plugIn(55);
        Host.waitFor(() -> charging().getCurrentChargingVolume() == 55);
        // After 31 s, a press with the reason recentapps still shows nothing; only homekey brings
        // the report.
        homeKey("recentapps");
        nothingShows();
        homeKey("homekey");
        View report = popup();
        // The charging time is 31 s plus the short waits, formatted as 00:00:3x.
        assertTrue(text(report, R.id.tv_charg_time).matches("00:00:3\\d"));
        assertEquals("5%", text(report, R.id.tv_charging));
        // The 5% is 55 - 50 since plug-in. The temperature is 31.5 °C in Fahrenheit: 31.5 × 9 / 5
        // + 32 = 88.7.
        assertEquals("88.7 ℉", text(report, R.id.tv_charging_temperature));
        report.findViewById(R.id.layout_charging_more).performClick();
        report.findViewById(R.id.layout_menu_charging_disable).performClick();
        assertFalse(LocalStorageManager.getBoolean("charging_status_switch", true));
    }

    @Test
    public void chargingReportAtMostEveryHalfHour() throws Exception {
        Host.facebookUserInstalledHoursAgo(2);
        // With the saving popup switched off, the unlock after 31 s of charging brings the
        // charging report instead.
        LocalStorageManager.setBoolean("save_battery_enable", false);
        plugIn(50);
        Host.waitFor(() -> charging().isCharging());
        Host.idleFor(31_000);
        broadcast(Intent.ACTION_USER_PRESENT);
        popup().findViewById(R.id.layout_close).performClick();
        Host.idleFor(600);
        assertTrue(windowViews().isEmpty());
        // A second unlock right after the first report shows nothing, within the half hour the
        // test's name gives.
        broadcast(Intent.ACTION_USER_PRESENT);
        nothingShows();
    }

    @Test
    public void screenOffWhileChargingOpensTheChargingLockScreen() throws Exception {
        Host.facebookUserInstalledHoursAgo(5);
        plugIn(60);
        Host.waitFor(() -> BatteryCapacityManager.availBatteryPercent() == 60);
        // The first off starts BatteryChangeManager, as the plug-in test notes. The later off is
        // followed by 1.5 s of clock before the launch is looked for.
        broadcast(Intent.ACTION_SCREEN_OFF);
        broadcast(Intent.ACTION_SCREEN_ON);
        broadcast(Intent.ACTION_SCREEN_OFF);
        Host.idleFor(1500);
        QuickChargingActivity screen = Robolectric.buildActivity(QuickChargingActivity.class, nextStarted(QuickChargingActivity.class)).setup().get();
        Host.idleFor(100);
        assertEquals("60", text(screen.getWindow().getDecorView(), R.id.tv_battery_percent));
        Calendar now = Calendar.getInstance();
        // The expected date is English weekday, space, comma, space, English month and day of
        // month.
        String date = now.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH) + " , "
                + now.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH) + " " + now.get(Calendar.DAY_OF_MONTH);
        assertEquals(date, text(screen.getWindow().getDecorView(), R.id.tv_date));
        // The time left is two-digit hours and two-digit minutes.
        assertTrue(text(screen.getWindow().getDecorView(), R.id.tv_charging_time_left).matches("\\d\\dh \\d\\dm"));

        screen.findViewById(R.id.layout_quick_charging_more).performClick();
        screen.findViewById(R.id.layout_menu_quick_charging_disable).performClick();
        // Disabling needs the confirmation dialog's OK before quick_charging_enable turns false.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        assertFalse(LocalStorageManager.getBoolean("quick_charging_enable", true));

        ((android.support.v4.view.ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(0, false);
        // Moving the pager to its first page without animation finishes the activity.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void plugInEdgeOpensTheChargingLockScreen() throws Exception {
        Host.facebookUserInstalledHoursAgo(5);
        // the first screen-off starts BatteryChangeManager
        broadcast(Intent.ACTION_SCREEN_OFF);
        unplug(50);
        Host.idleFor(1600);
        // The empty loop drains every activity start queued so far, so the launch found later
        // comes from the plug-in.
        while (shadowOf(Host.app()).getNextStartedActivity() != null) {
        }
        plugIn(50);
        Host.idleFor(1500);
        nextStarted(QuickChargingActivity.class);
    }

    @Test
    public void chargingLockScreenStartsNoBubbleAfterItCloses() {
        plugIn(60);
        ActivityController<QuickChargingActivity> screen = Robolectric.buildActivity(QuickChargingActivity.class).setup();
        View bubble = screen.get().findViewById(R.id.img_bubble1);
        Host.idleFor(100);
        // The screen is destroyed before its queued tasks run, which is the case under test.
        screen.pause().stop().destroy();
        // task by task: a bubble that starts would rise and restart without end
        for (int i = 0; i < 100 && bubble.getAnimation() == null; i++) {
            // Running one main-looper task at a time, at most 100, stops at the first animation
            // set on the bubble, which the assertion then rejects.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertNull(bubble.getAnimation());
    }

    @Test
    public void xiaomiGetsTheBatterySavingAndChargingReportActivities() throws Exception {
        Host.facebookUserInstalledHoursAgo(2);
        // With the changed manufacturer, both the saving screen and the charging report start as
        // activities; finally restores the default.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        try {
            broadcast(Intent.ACTION_USER_PRESENT);
            BatterySaveActivity save = Robolectric.buildActivity(BatterySaveActivity.class, nextStarted(BatterySaveActivity.class)).setup().get();
            assertEquals(Host.app().getString(R.string.battery_saving), text(save.getWindow().getDecorView(), R.id.tv_save_electricity));

            plugIn(50);
            Host.waitFor(() -> charging().isCharging());
            Host.idleFor(31_000);
            broadcast(Intent.ACTION_USER_PRESENT);
            ChargingStatusActivity report = Robolectric.buildActivity(ChargingStatusActivity.class, nextStarted(ChargingStatusActivity.class)).setup().get();
            assertTrue(text(report.getWindow().getDecorView(), R.id.tv_charg_time).matches("00:00:3\\d"));
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "robolectric");
        }
    }

    @Test
    public void chargingLockScreenFinishesOnCoverClose() throws Exception {
        Host.facebookUserInstalledHoursAgo(5);
        plugIn(60);
        QuickChargingActivity screen = Robolectric.buildActivity(QuickChargingActivity.class).setup().get();
        // A cover broadcast with coverOpen set to false, meaning a closed cover, finishes the lock
        // screen.
        Host.app().sendBroadcast(new Intent("com.samsung.cover.OPEN").putExtra("coverOpen", false));
        Host.idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fullBatteryShowsChargingFinished() {
        plugIn(100);
        Host.idle();
        QuickChargingActivity screen = Robolectric.buildActivity(QuickChargingActivity.class).setup().get();
        Host.idleFor(100);
        // A full status at 100% replaces the time left with the charging_finish text.
        battery(100, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_FULL);
        assertEquals(Host.app().getString(R.string.charging_finish), text(screen.getWindow().getDecorView(), R.id.tv_charging_time_left));
    }

    @Test
    public void chargingLockScreenWaitsForItsGates() throws Exception {
        // Each gate is tested with all earlier ones passed, so only that gate stops the screen:
        // user kind, four hours since install, a recent close time and the quick_charging_enable
        // switch.
        plugIn(60);
        broadcast(Intent.ACTION_SCREEN_OFF);
        broadcast(Intent.ACTION_SCREEN_ON);
        // not a Facebook user
        lockScreenDoesNotOpen();
        // less than four hours
        Host.facebookUserInstalledHoursAgo(3);
        lockScreenDoesNotOpen();
        // closed a moment ago
        Host.facebookUserInstalledHoursAgo(5);
        LocalStorageManager.setLong("last_close_charging_page_time", System.currentTimeMillis());
        lockScreenDoesNotOpen();
        // switched off
        LocalStorageManager.setLong("last_close_charging_page_time", 0);
        LocalStorageManager.setBoolean("quick_charging_enable", false);
        lockScreenDoesNotOpen();
    }

    /**
     * Sends a screen-off, lets 1.6 s of clock run, then drains every started activity and fails if
     * any of them is QuickChargingActivity.
     */
    private static void lockScreenDoesNotOpen() {
        broadcast(Intent.ACTION_SCREEN_OFF);
        Host.idleFor(1600);
        Intent next;
        while ((next = shadowOf(Host.app()).getNextStartedActivity()) != null) {
            assertFalse(next.getComponent().getClassName().equals(QuickChargingActivity.class.getName()));
        }
    }

    @Test
    public void screenOffStartsTheKeepAliveScreenWhichAnyTouchOrUnlockEnds() throws Exception {
        // A screen-off alone starts KeppAliveActivity; no user setup is needed.
        broadcast(Intent.ACTION_SCREEN_OFF);
        Intent started = nextStarted(KeppAliveActivity.class);
        KeppAliveActivity screen = Robolectric.buildActivity(KeppAliveActivity.class, started).setup().get();
        screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(screen.isFinishing());

        // The same intent builds a fresh instance for each case.
        KeppAliveActivity second = Robolectric.buildActivity(KeppAliveActivity.class, started).setup().get();
        // With the keyguard unlocked, screen-on alone ends it.
        broadcast(Intent.ACTION_SCREEN_ON);
        assertTrue(second.isFinishing());

        shadowOf((KeyguardManager) Host.app().getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        KeppAliveActivity third = Robolectric.buildActivity(KeppAliveActivity.class, started).setup().get();
        // With the keyguard locked, screen-on keeps it, and only the unlock (user present) ends
        // it.
        broadcast(Intent.ACTION_SCREEN_ON);
        assertFalse(third.isFinishing());
        broadcast(Intent.ACTION_USER_PRESENT);
        assertTrue(third.isFinishing());
    }

    @Test
    public void calculatorDividesTheBatteryLeftByTheModesDraw() {
        // Plugging in at 50% makes the battery left half of the 3000 mAh in the power map.
        plugIn(50);
        Map<String, Double> power = new HashMap<>();
        power.put("battery.capacity", 3000.0);
        power.put("screen.on", 100.0);
        power.put("screen.full", 200.0);
        power.put("cpu.awake", 50.0);
        power.put("cpu.active", 150.0);
        power.put("wifi.on", 5.0);
        power.put("wifi.active", 95.0);
        power.put("dsp.video", 100.0);
        power.put("radio.active", 120.0);
        // Wi-Fi browsing: screen 200 + CPU 200 + Wi-Fi 100 = 500 mA from 1500 mAh
        assertArrayEquals(new String[]{"3", "0"}, new BatteryAvailableCalculator(Host.app(), power,
                new BatteryAvailableBase(9, 0, 2, 1, 1, 4, 3)).getAvaiableTimeInHH(-1, -1));
        // 3G browsing: screen 200 + CPU 200 + active radio 120 = 520 mA
        assertArrayEquals(new String[]{"2", "53"}, new BatteryAvailableCalculator(Host.app(), power,
                new BatteryAvailableBase(8, 0, 2, 1, 1, 2, 1)).getAvaiableTimeInHH(-1, -1));
        // nothing known about the device
        assertEquals(1, new BatteryAvailableCalculator(Host.app(), new HashMap<>(),
                new BatteryAvailableBase(1, 1, 2, 1, 1, 4, 1)).getAvaiableTimeInHH(-1, -1).length);
    }

    /**
     * Arrays compare by identity, so both sides become lists, which compare element by element.
     */
    private static void assertArrayEquals(String[] expected, String[] actual) {
        assertEquals(List.of(expected), new ArrayList<>(List.of(actual)));
    }
}
