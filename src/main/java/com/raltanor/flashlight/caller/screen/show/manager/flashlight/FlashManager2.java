/*
 * Drives the camera flash through CameraManager torch mode and reports each switch to
 * LightController. The constructor finds the first camera whose characteristics report a flash and
 * records in FlashState whether one was found. The blink and SOS loops block the calling thread
 * and poll FlashState's shared volatile state, frequency and SOS flag, sleeping in 200 ms steps,
 * so a change there ends them within about one step. All public entry points are synchronized on
 * the instance, so while a loop runs, another call on the same object waits for it.
 */
package com.raltanor.flashlight.caller.screen.show.manager.flashlight;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import com.raltanor.flashlight.caller.screen.show.ApplicationEx;

// Flash states used here: 0 = closed, 2 = SOS. Same loops as FlashManager, through the torch mode
// of the first camera that has a flash.
@TargetApi(Build.VERSION_CODES.M)
public class FlashManager2 extends FlashObj {
    private CameraManager mCameraManager;
    private String mCameraId;
    /**
     * What was last set, so flipFlash can toggle; a setTorchMode that throws leaves it unchanged.
     */
    boolean isLighOn = false;

    public FlashManager2() {
        mCameraManager = (CameraManager) ApplicationEx.getInstance().getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : mCameraManager.getCameraIdList()) {
                // Boolean.TRUE.equals also treats a missing key, which gives null, as no flash.
                if (Boolean.TRUE.equals(mCameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    mCameraId = id;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no camera found, isSupportCam turns false and blinking returns at once.
        FlashState.setIsSupportCam(mCameraId != null);
    }

    @Override
    public synchronized void turnOnTorch(boolean isOn) {
        setTorch(true);
    }

    @Override
    public synchronized void killFlashlight() {
        setTorch(false);
    }

    // The torch mode holds no camera, so there is nothing to release.
    @Override
    public synchronized void releaseCam() {
    }

    @Override
    public synchronized void turnOffTorch() {
        setTorch(false);
    }

    @Override
    public synchronized void turnOnBlinking() {
        blinking();
    }

    @Override
    public synchronized void sendSOS(String message) {
        sendWord(message);
    }

    @Override
    public synchronized void turnTorch(boolean turnOn) {
        // A positive frequency means blinking instead of steady light, and the call then blocks
        // until the blink loop ends.
        if (turnOn && FlashState.getiFrequency() > 0) {
            blinking();
        } else {
            setTorch(turnOn);
        }
    }

    /**
     * LightController is told after the try, so it hears the requested state whether setTorchMode
     * succeeded or threw.
     */
    private void setTorch(boolean on) {
        try {
            mCameraManager.setTorchMode(mCameraId, on);
            isLighOn = on;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // set state
        LightController.getInstance().onFlashlightOn(on);
    }

    private void flipFlash() {
        setTorch(!isLighOn);
    }

    private void blinking() {
        if (!FlashState.isSupportCam() || FlashState.getState() == 0) {
            return;
        }
        // inBlink stays true while the loop runs and is cleared when it ends, also after an
        // interruption.
        FlashState.setInBlink(true);
        // Starting from off makes the first flip turn the light on.
        isLighOn = false;
        try {
            while (FlashState.getState() != 0) {
                // frequency reset to zero: stop blinking with the light on
                if (FlashState.getiFrequency() == 0) {
                    isLighOn = false;
                    flipFlash();
                    break;
                }
                // Each pass is one on phase and one off phase, each followed by the wait in
                // exitFlipFlash.
                flipFlash();
                if (exitFlipFlash()) {
                    break;
                }
                flipFlash();
                if (exitFlipFlash()) {
                    break;
                }
            }
        } catch (InterruptedException e) {
        }
        FlashState.setInBlink(false);
    }

    // Waits (10 - frequency) x 200 ms; true when the loop has to end
    private boolean exitFlipFlash() throws InterruptedException {
        // Example: frequency 7 waits 3 steps, 600 ms; frequency 10 or more gives no wait. The
        // frequency is read again on each step, so a change takes effect mid-wait.
        for (int i = 0; i < 10 - FlashState.getiFrequency(); i++) {
            Thread.sleep(200);
            if (FlashState.getState() == 0 || FlashState.getiFrequency() == 0) {
                break;
            }
        }
        // Closed is checked before frequency, so a closed state ends the loop without the extra
        // flip below.
        if (FlashState.getState() == 0) {
            return true;
        }
        if (FlashState.getiFrequency() == 0) {
            isLighOn = false;
            flipFlash();
            return true;
        }
        return false;
    }

    /**
     * Interruptions are swallowed so SOS timing goes on; only a change of state stops it.
     */
    private void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (Exception e) {
        }
    }

    // on then off, each for the given time, while SOS goes on
    private void sendSignal(long time) {
        // Starting from off makes the two flips turn the light on, then off.
        isLighOn = false;
        for (int i = 0; i < 2 && FlashState.getState() == 2; i++) {
            flipFlash();
            sleep(time);
        }
    }

    private void sendChar(char ch) {
        // Characters outside the map, such as spaces or capitals, send nothing but still get the
        // gap after them.
        String morseChar = mMorseCodeMap.get(ch);
        if (morseChar == null) {
            return;
        }
        char previous = ' ';
        for (int i = 0; i < morseChar.length(); i++) {
            char current = morseChar.charAt(i);
            if (FlashState.getState() != 2) {
                return;
            }
            // A dot is 200 ms on plus 200 ms off and a dash 600 plus 600, so 's' takes 1200 ms and
            // 'o' 3600 ms.
            sendSignal(current == '.' ? DOT_TIME : LINE_TIME);
            // The extra pause comes only at a dot-to-dash change away from the first and last
            // symbol; "..." and "---" have none.
            if (i > 0 && i < morseChar.length() - 1 && previous == '.' && current == '-') {
                sleep(DOT_LINE_TIME);
            }
            previous = current;
        }
    }

    private void sendWord(String message) {
        // Repeats while the SOS flag stays set, but any state other than 2 ends it even with the
        // flag still set.
        while (FlashState.isSosFlag()) {
            for (int i = 0; i < message.length(); i++) {
                if (FlashState.getState() != 2)
                    break;
                sendChar(message.charAt(i));
                // 800 ms between characters
                for (int j = 0; i < message.length() - 1 && j < 4 && FlashState.getState() == 2; j++) {
                    sleep(200);
                }
            }
            // 1000 ms before the message repeats
            for (int j = 0; j < 5 && FlashState.getState() == 2; j++) {
                sleep(200);
            }
            if (FlashState.getState() != 2) {
                break;
            }
        }
    }
}
