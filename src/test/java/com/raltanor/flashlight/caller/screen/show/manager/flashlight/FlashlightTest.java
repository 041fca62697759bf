/*
 * Exercises the flashlight three ways: through MainActivity's switch and speed wheel, through
 * LightController's singleton calls, and through the android.hardware.Camera path. It checks the
 * torch on the shadow CameraManager and the static FlashState. FlashState and the controller are
 * static and outlive a test, so stopLoops clears the SOS flag and state after every test and waits
 * until no blink is reported. Most checks wait on a condition with Host.waitFor rather than
 * asserting right after a call. Wheel items 0 to 4 give levels 3, 2, 1, 0 and -1, and -1 puts
 * FlashState into SOS.
 */
package com.raltanor.flashlight.caller.screen.show.manager.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import com.raltanor.flashlight.caller.screen.show.Host;
import com.raltanor.flashlight.caller.screen.show.R;
import com.raltanor.flashlight.caller.screen.show.activity.MainActivity;
import com.raltanor.flashlight.caller.screen.show.view.spinnerwheel.WheelHorizontalView;

/**
 * Torch, speed wheel, LightController's calls and the legacy torch.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashlightTest {
    @Rule
    public final Host host = new Host();

    /**
     * Set only by startMain, and torch reads it, so the legacy tests, which never call startMain,
     * also never call torch.
     */
    private CameraManager mCameraManager;

    @After
    public void stopLoops() throws Exception {
        // The flag and state are cleared before the wait, because the wait ends only once
        // FlashState reports no blink.
        FlashState.setSosFlag(false);
        FlashState.setState(0);
        Host.waitFor(() -> !FlashState.getInBlink());
    }

    private MainActivity startMain() {
        mCameraManager = Host.addCamera();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle();
        return main;
    }

    private boolean torch() {
        try {
            // A NullPointerException from the shadow, as when camera "0" never had its torch mode
            // set, is read as off.
            return shadowOf(mCameraManager).getTorchMode("0");
        } catch (NullPointerException neverSet) {
            return false;
        }
    }

    private static int imageOf(MainActivity main, int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Waits until the torch has been seen both on and off.
     */
    private void assertBlinking() throws Exception {
        // Index 0 records an off sample and index 1 an on sample. The wait ends only once both
        // have been seen, so a light held steady in either state never satisfies it.
        boolean[] seen = new boolean[2];
        Host.waitFor(() -> {
            seen[torch() ? 1 : 0] = true;
            return seen[0] && seen[1];
        });
    }

    /**
     * Drags the wheel by the given number of items (positive moves toward SOS) and lets it settle.
     */
    private static void drag(WheelHorizontalView wheel, int items) {
        // One item is taken as a seventh of the wheel's width; for example, a 700 px wheel moves
        // 100 px per item.
        float itemWidth = wheel.getWidth() / 7f;
        float x = wheel.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // The finger moves left by items times itemWidth, so a positive count advances toward the
        // last item and a negative one drags back toward item 0. All three events share downTime t
        // and are spread over 600 ms.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, x - items * itemWidth, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x - items * itemWidth, 10, 0));
        Host.idleFor(400);
    }

    @Test
    public void switchTurnsTheTorchOnAndOff() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.iv_light_switch).performClick();
        // The wait needs both the torch on and iv_light showing ic_light_on; the switch icon is
        // checked only after both hold.
        Host.waitFor(() -> torch() && imageOf(main, R.id.iv_light) == R.drawable.ic_light_on);
        assertEquals(R.drawable.ic_main_switch_on, imageOf(main, R.id.iv_light_switch));

        main.findViewById(R.id.iv_light_switch).performClick();
        Host.waitFor(() -> !torch() && imageOf(main, R.id.iv_light) == R.drawable.light_off);
        assertEquals(R.drawable.ic_main_switch_off, imageOf(main, R.id.iv_light_switch));
    }

    @Test
    public void wheelSetsBlinkSosAndSteadyLightWithTheMoveSound() throws Exception {
        MainActivity main = startMain();
        WheelHorizontalView wheel = main.findViewById(R.id.layout_select_scale);
        // The wheel opens on item 3, level 0.
        assertEquals(3, wheel.getCurrentItem());
        main.findViewById(R.id.iv_light_switch).performClick();
        Host.waitFor(this::torch);

        // Minus 3 goes from item 3 to item 0, level 3, after which FlashState must report
        // frequency 9 and blinking.
        drag(wheel, -3);
        assertEquals(0, wheel.getCurrentItem());
        Host.waitFor(() -> FlashState.getiFrequency() == 9 && FlashState.getInBlink());
        assertBlinking();
        // soundPool is a private SoundManager field, read by reflection to see that the move sound
        // played during the drag.
        SoundPool sounds = ReflectionHelpers.getField(SoundManager.getInstance(), "soundPool");
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.btn_move));

        // Plus 4 goes from item 0 to item 4, level -1. This gives state 2 with the SOS flag and
        // getInBlink false even while the torch alternates, so SOS is not reported as a blink.
        drag(wheel, 4);
        assertEquals(-1, wheel.getCurrentSpeed());
        Host.waitFor(() -> FlashState.getState() == 2 && FlashState.isSosFlag() && !FlashState.getInBlink());
        assertBlinking();

        // Minus 1 goes back to item 3, level 0, giving state 1 without SOS. The torch must still
        // be on after the 1300 ms sleep, which a light that was only blinking would not reliably
        // show.
        drag(wheel, -1);
        Host.waitFor(() -> FlashState.getState() == 1 && !FlashState.isSosFlag());
        Thread.sleep(1300);
        assertTrue(torch());
    }

    @Test
    public void speedChosenWhileOffIsUsedAtTheNextSwitchOn() throws Exception {
        MainActivity main = startMain();
        // Minus 1 goes from item 3 to item 2, level 1. The controller stores this as _speed 3
        // while the torch stays off and the state stays 0.
        drag(main.findViewById(R.id.layout_select_scale), -1);
        Host.waitFor(() -> LightController.getInstance()._speed == 3);
        assertFalse(torch());
        assertEquals(0, FlashState.getState());

        // The next switch-on uses the stored speed: state 3, frequency 3, and blinking.
        main.findViewById(R.id.iv_light_switch).performClick();
        Host.waitFor(() -> FlashState.getState() == 3 && FlashState.getiFrequency() == 3);
        assertBlinking();
    }

    @Test
    public void wheelItemsGiveTheirLevels() {
        WheelHorizontalView wheel = startMain().findViewById(R.id.layout_select_scale);
        int[] levels = {3, 2, 1, 0, -1};
        for (int i = 0; i < levels.length; i++) {
            wheel.setCurrentItem(i);
            assertEquals(levels[i], wheel.getCurrentSpeed());
        }
    }

    @Test
    public void incomingCallBlinksFastAndItsEndRestoresTheLight() throws Exception {
        startMain();
        LightController controller = LightController.getInstance();
        // The light is turned on before the call so there is a state for the call's end to
        // restore.
        controller.setLightOutside(true);
        Host.waitFor(this::torch);

        controller.onIncomingCall();
        // An incoming call must switch to state 3 with frequency 9 and blink.
        Host.waitFor(() -> FlashState.getState() == 3 && FlashState.getiFrequency() == 9);
        assertBlinking();

        // Ending the call must bring back the steady light: state 1, not blinking, torch on, and
        // getLightStatus true.
        controller.onIncomingCallEnd();
        Host.waitFor(() -> FlashState.getState() == 1 && !FlashState.getInBlink() && torch());
        assertTrue(controller.getLightStatus());
    }

    @Test
    public void callEndWithNothingSavedLeavesTheLightOff() throws Exception {
        startMain();
        LightController controller = LightController.getInstance();
        // restoreLightState gives false here because nothing was saved, and the call end must then
        // leave the light off.
        assertFalse(controller.restoreLightState());
        controller.onIncomingCallEnd();
        // No condition turns true in this case, so the test sleeps and idles before checking that
        // nothing came back on.
        Thread.sleep(300);
        Host.idle();
        assertFalse(controller.getLightStatus());
        assertFalse(torch());
    }

    @Test
    public void appExitTurnsSosOffAndTellsTheScreen() throws Exception {
        MainActivity main = startMain();
        LightController controller = LightController.getInstance();
        controller.setLightOutside(true);
        Host.waitFor(() -> imageOf(main, R.id.iv_light) == R.drawable.ic_light_on);
        // Level -1 switches the running light into SOS.
        controller.changeLightSpeed(-1);
        Host.waitFor(() -> FlashState.isSosFlag() && FlashState.getState() == 2);

        // onAppExit must clear SOS, report the light off, and reset iv_light on the screen that is
        // still open.
        controller.onAppExit();
        Host.waitFor(() -> !controller.getLightStatus() && imageOf(main, R.id.iv_light) == R.drawable.light_off);
        assertFalse(FlashState.isSosFlag());
        assertFalse(torch());
    }

    @Test
    public void outsideSwitchTurnsARunningSosOff() throws Exception {
        startMain();
        LightController controller = LightController.getInstance();
        // The SOS speed is set and confirmed while the light is off, so switchLightMain starts
        // straight in SOS.
        controller.changeLightSpeed(-1);
        Host.waitFor(() -> controller._speed == -1);
        controller.switchLightMain();
        Host.waitFor(() -> FlashState.isSosFlag() && FlashState.getState() == 2);

        // switchLightOutside during SOS must turn everything off: status off, state 0, and torch
        // off.
        controller.switchLightOutside();
        Host.waitFor(() -> !controller.getLightStatus() && FlashState.getState() == 0 && !torch());
    }

    /**
     * A device below API 21: one back camera for android.hardware.Camera.
     */
    private static void legacyDevice() {
        // Registers back camera 0 with ShadowCamera, then makes SDK_INT 19 only while
        // LightController.getInstance runs. The tests expect the singleton created in that window
        // to drive android.hardware.Camera afterwards.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a final static field, so ReflectionHelpers sets it, and the finally block
        // puts the real value back even if getInstance throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        try {
            LightController.getInstance();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void belowApi21TheLegacyCameraTorchIsUsed() throws Exception {
        legacyDevice();
        LightController.getInstance().setLightOutside(true);
        // The legacy torch shows as FlashManager's private mCamera reporting FLASH_MODE_TORCH.
        Host.waitFor(() -> {
            Camera camera = ReflectionHelpers.getField(FlashManager.initInstance(), "mCamera");
            return camera != null && Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
        });

        // Speed 9 must start a blink, and turning the light off from outside must end the blink
        // and report the light off.
        LightController.getInstance().changeLightSpeed(9);
        Host.waitFor(() -> FlashState.getInBlink());
        LightController.getInstance().setLightOutside(false);
        Host.waitFor(() -> !FlashState.getInBlink() && !LightController.getInstance().getLightStatus());
        assertNotNull(FlashManager.initInstance());
    }

    @Test
    public void legacyCameraLightOpenedDuringSosEndsTheSos() throws Exception {
        legacyDevice();
        // flashLight is private, so it is read by reflection in order to call sendSOSMessage and
        // openLight directly.
        FlashLight flashLight = ReflectionHelpers.getField(LightController.getInstance(), "flashLight");
        flashLight.sendSOSMessage();
        Host.waitFor(() -> ReflectionHelpers.getField(FlashManager.initInstance(), "mCamera") != null);
        // openLight runs on its own thread with a 5 s join, so a call that blocks fails the
        // isAlive check instead of hanging the test. Afterwards SOS must be off and the camera in
        // torch mode.
        Thread opener = new Thread(flashLight::openLight);
        opener.start();
        opener.join(5000);
        assertFalse(opener.isAlive());
        assertFalse(FlashState.isSosFlag());
        Camera camera = ReflectionHelpers.getField(FlashManager.initInstance(), "mCamera");
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
    }

    @Test
    public void legacyCameraBlinksASpeedChosenBeforeTheFirstLight() throws Exception {
        legacyDevice();
        // The speed is chosen before any light has been on, and the first switchLightMain must
        // already blink with it.
        LightController.getInstance().changeLightSpeed(3);
        Host.waitFor(() -> LightController.getInstance()._speed == 3);
        LightController.getInstance().switchLightMain();
        Host.waitFor(() -> FlashState.getInBlink());
    }
}
