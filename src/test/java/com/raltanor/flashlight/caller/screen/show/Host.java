/*
 * A JUnit rule plus static helpers shared by the Robolectric tests. After each test it uses
 * reflection to clear a fixed list of static fields, setting boolean ones to false and the rest to
 * null, and resets FlashState's static flags, so the next test builds its managers afresh. The
 * helpers fake the device (a flash camera, a Facebook install time) and run the paused main looper
 * in three ways: up to now, for a span of fake time, or until a condition holds within five
 * seconds of wall time.
 */
package com.raltanor.flashlight.caller.screen.show;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import com.raltanor.flashlight.caller.screen.show.manager.LocalStorageManager;

/**
 * The host's part in a test: the device's camera, the clock of the main looper, and after each
 * test a fresh process (the app keeps its managers in static fields, which a real process loses
 * on exit but a test JVM does not).
 */
public class Host extends ExternalResource {

    /**
     * Pairs of class name and static field name; a class or field that is no longer found makes
     * after() fail the test instead of being skipped.
     */
    private static final String[][] SINGLETONS = {
            {"base.BaseEntity", "initedBaseContext"},
            {"base.manager.BaseBroadcastReceiverManager", "sInstance"},
            {"base.manager.BatteryCapacityManager", "sInstance"},
            {"base.manager.BatteryChargingManager", "mBatteryChargingManager"},
            {"base.manager.MagicActionManager", "sInstance"},
            {"base.manager.BatteryLeftTimeManager", "sInstance"},
            {"base.money.charginglock.ScreenSaverManager", "mInstance"},
            {"base.money.charginglock.BatteryChangeManager", "sInstance"},
            {"base.ad.InterstitialManager", "sInstance"},
            {"base.receiver.CallReceiver", "mCallShowView"},
            {"com.raltanor.flashlight.caller.screen.show.manager.flashlight.LightController", "instance"},
            {"com.raltanor.flashlight.caller.screen.show.manager.flashlight.SoundManager", "instance"},
            {"com.raltanor.flashlight.caller.screen.show.manager.flashlight.FlashManager", "instance"},
            {"com.raltanor.flashlight.caller.screen.show.manager.PhoneCallManager", "sInstance"},
            {"de.greenrobot.event.EventBus", "defaultInstance"},
    };

    @Override
    protected void after() {
        try {
            for (String[] field : SINGLETONS) {
                Class<?> clazz = Class.forName(field[0]);
                // A primitive boolean field cannot take null, so it is reset to false; other
                // fields get null.
                Object empty = clazz.getDeclaredField(field[1]).getType() == boolean.class ? (Object) false : null;
                ReflectionHelpers.setStaticField(clazz, field[1], empty);
            }
            Class<?> flashState = Class.forName("com.raltanor.flashlight.caller.screen.show.manager.flashlight.FlashState");
            // FlashState's fields are set back to fixed values, 0 and false, with supportCam true,
            // rather than cleared.
            ReflectionHelpers.setStaticField(flashState, "state", 0);
            ReflectionHelpers.setStaticField(flashState, "iFrequency", 0);
            ReflectionHelpers.setStaticField(flashState, "sosFlag", false);
            ReflectionHelpers.setStaticField(flashState, "inBlink", false);
            ReflectionHelpers.setStaticField(flashState, "supportCam", true);
        } catch (ReflectiveOperationException e) {
            // after() cannot throw checked exceptions, so reflection errors become a test failure.
            throw new AssertionError(e);
        }
    }

    public static ApplicationEx app() {
        return ApplicationEx.getInstance();
    }

    /**
     * The device: one camera with a flash.
     */
    public static CameraManager addCamera() {
        CameraManager cameraManager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        // Camera 0 with FLASH_INFO_AVAILABLE true in the shadow CameraManager, so code that looks
        // for a flash finds one.
        shadowOf(cameraManager).addCamera("0", characteristics);
        return cameraManager;
    }

    /**
     * A Facebook user whose first launch was the given number of hours ago.
     */
    public static void facebookUserInstalledHoursAgo(int hours) {
        // The long literal keeps the product in long arithmetic, so 2 hours gives 7,200,000 ms
        // before now; the time is stored before updateUserIdentifierInfo(true) runs, so that call
        // sees it.
        LocalStorageManager.setLong("first_install_time", System.currentTimeMillis() - hours * 3600_000L);
        app().updateUserIdentifierInfo(true);
    }

    public static void idle() {
        // Runs each main-looper task due at the current fake time without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        // Moves the fake clock forward, running each task that falls due along the way; no wall
        // time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper until the condition holds (background work posts to it), for at most
     * five seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is on the wall clock because the condition waits on threads outside the
        // looper.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Drains the looper before each check, so results that background threads posted are
            // delivered.
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // A short sleep gives other threads time to run before the next drain.
            Thread.sleep(20);
        }
    }
}
