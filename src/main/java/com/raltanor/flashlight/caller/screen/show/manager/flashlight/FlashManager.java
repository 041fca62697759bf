/*
 * Camera-based flashlight backend, held as one lazily created instance, that treats torch mode
 * with a running preview as on and off mode with a stopped preview as off. Plain on/off calls act
 * once. Blinking and SOS run blocking loops on the calling thread that poll FlashState for mode,
 * frequency and the SOS flag, and exit when those change, so the front end controls them by
 * writing FlashState. Each on/off change is reported to LightController, and the open Camera and
 * its Parameters are kept across calls.
 */
package com.raltanor.flashlight.caller.screen.show.manager.flashlight;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Build;

import base.util.LogUtil;

// Flash states used here: 0 = closed, 2 = SOS
public class FlashManager extends FlashObj {
    private static final String TAG = FlashManager.class.getSimpleName();
    // Camera
    private Camera mCamera = null;
    private Parameters params;
    private static FlashManager instance;
    /**
     * Which half of a toggle flipFlash does next: true means the next flip turns the flash off.
     * Dot and blink start code resets it to false so the first flip lights the flash.
     */
    boolean isLighOn = false;

    private FlashManager() {

    }

    public static FlashManager initInstance() {
        if (instance == null) {
            instance = new FlashManager();
            return instance;
        } else {
            return instance;
        }
    }

    // for client call to turn on torch
    @Override
    public synchronized void turnOnTorch(boolean isOn) {
        turnOn();
    }

    // for client set to on and turn off
    @Override
    public synchronized void killFlashlight() {
        stopCamera();
        // set state
        LightController.getInstance().onFlashlightOn(false);
    }

    @Override
    public synchronized void releaseCam() {
        releaseCamera();
    }

    // for client call for turn off
    @Override
    public synchronized void turnOffTorch() {
        turnOff();
    }

    // for client call for blinking
    @Override
    public synchronized void turnOnBlinking() {
        blinking();
    }

    @Override
    public synchronized void sendSOS(String message) {
        sendWord(message);
    }

    // turn the torch on or off with the given status
    @Override
    public synchronized void turnTorch(boolean turnOn) {
        setFlashlightEnabled(turnOn);
    }

    /**
     * Opens the camera only on first use; later calls reuse the same Camera and Parameters and
     * just reapply torch mode. Any failure is printed and leaves the support flag unset by this
     * call.
     */
    public void turnOn() {
        try {
            if (mCamera == null) {

                mCamera = Camera.open();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    SurfaceTexture st = new SurfaceTexture(1);
                    mCamera.setPreviewTexture(st);
                }
                params = mCamera.getParameters();
                // change mode in Parameters
                params.getFlashMode();
                params.setFlashMode(Parameters.FLASH_MODE_TORCH);

                mCamera.setParameters(params);

                mCamera.startPreview();

            } else {
                params.setFlashMode(Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(params);

                mCamera.startPreview();
            }
            // set state
            LightController.getInstance().onFlashlightOn(true);

            // blinking checks this flag and does nothing until a torch start has succeeded.
            FlashState.setIsSupportCam(true);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Unlike flipFlash, this also releases the camera and clears the field, so the next on call
     * opens it again. If no camera was ever opened, the null Parameters throw and the error is
     * only printed.
     */
    public void turnOff() {
        try {
            // change mode in Parameters
            params.setFlashMode(Parameters.FLASH_MODE_OFF);
            // set state
            LightController.getInstance().onFlashlightOn(false);

            mCamera.setParameters(params);

            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void stopCamera() {
        stopCameraAsyn();
    }

    /**
     * Releases only when the last mode set was off, so a lit torch keeps its camera; with no
     * Parameters yet, nothing happens.
     */
    public void releaseCamera() {
        if (params != null && (params.getFlashMode().equals(Parameters.FLASH_MODE_OFF))) {
            stopCameraAsyn();
        }
    }

    private void stopCameraAsyn() {
        try {
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // turn on (blinking if a frequency is set) or turn off
    private void setFlashlightEnabled(boolean isOn) {

        // With a stored frequency above zero, turning on runs the blocking blink loop rather than
        // a steady torch.
        if (isOn) {
            if (FlashState.getiFrequency() > 0) {
                turnOnBlinking();
            } else {
                turnOnTorch(true);
            }
        } else {
            turnOffTorch();
        }
    }

    // toggle the flash on or off
    private void flipFlash() {

        if (isLighOn) {

            params.setFlashMode(Parameters.FLASH_MODE_OFF);

            // set state
            LightController.getInstance().onFlashlightOn(false);

            mCamera.setParameters(params);

            mCamera.stopPreview();
            isLighOn = false;
        } else {
            // change mode in Parameters
            params.setFlashMode(Parameters.FLASH_MODE_TORCH);
            // set state
            LightController.getInstance().onFlashlightOn(true);

            mCamera.setParameters(params);

            mCamera.startPreview();
            isLighOn = true;

        }
    }

    /**
     * Blocks the calling thread until the mode or the frequency goes to 0. Each pass lights and
     * darkens once, waiting after each flip through exitFlipFlash. A drop to frequency 0 forces
     * isLighOn false and flips once more, leaving the torch steadily on. Mode 0 exits with the
     * flash as it was and the camera still open.
     */
    @SuppressLint("NewApi")
    private void blinking() {
        // if no support camera
        if (!FlashState.isSupportCam()) {
            return;
        }
        if (FlashState.getState() == 0) {
            return;
        }

        try {

            FlashState.setInBlink(true);

            isLighOn = false;

            if (mCamera == null) {

                mCamera = Camera.open();

                params = mCamera.getParameters();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    SurfaceTexture st = new SurfaceTexture(1);
                    mCamera.setPreviewTexture(st);
                }
                mCamera.startPreview();
            }

            while (FlashState.getState() != 0) {
                // frequency reset to zero: stop blinking
                if (FlashState.getiFrequency() == 0) {
                    isLighOn = false;
                    flipFlash();
                    break;
                }
                flipFlash();
                if (exitFlipFlash()) {
                    break;
                }
                flipFlash();
                if (exitFlipFlash()) {
                    break;
                }
            }

            FlashState.setInBlink(false);

        } catch (Exception e) {

            try {
                if (mCamera != null && (params != null)) {
                    params.setFlashMode(Parameters.FLASH_MODE_OFF);

                    // set state
                    LightController.getInstance().onFlashlightOn(false);
                    mCamera.setParameters(params);
                    mCamera.stopPreview();
                }
            } catch (Exception e2) {

            }

            // The camera is released and the in-blink flag cleared, so a later light or blink can
            // open the camera and start its loop again.
            stopCameraAsyn();
            FlashState.setInBlink(false);
            mCamera = null;
        }
    }

    // exit loop while value change
    // true: need exit .false: keep on
    private boolean exitFlipFlash() throws InterruptedException {
        // Waits in 200 ms steps, (10 - frequency) of them, checking mode and frequency after each
        // step. Example: frequency 4 gives 6 steps, about 1200 ms per half-cycle, and MAX_SPEED 9
        // gives one 200 ms step; a frequency of 10 or more gives no wait at all.
        for (int i = 0; i < 10 - FlashState.getiFrequency(); i++) {
            Thread.sleep(200);

            if (FlashState.getState() == 0) {
                // while state changes to closed, no waste time sleep over
                break;
            }
            if (FlashState.getiFrequency() == 0) {
                // while frequency change to zero ,no waste time sleep over
                break;
            }
        }

        if (FlashState.getState() == 0) {
            return true;
        }

        // Frequency 0 ends blinking with the torch on: clearing isLighOn makes the flip light it,
        // whatever phase it was in.
        if (FlashState.getiFrequency() == 0) {
            isLighOn = false;
            flipFlash();
            return true;
        }

        return false;
    }

    /**
     * Swallows interruption, so interrupting the thread cannot cut Morse timing short; the loops
     * stop only through FlashState checks.
     */
    private void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (Exception e) {
        }
    }

    // let's call one dot
    private void sendDot() {
        // Reset so the first flip lights and the second darkens, giving one on period and one off
        // period of DOT_TIME each; each flip is skipped once the mode leaves SOS.
        isLighOn = false;

        if (FlashState.getState() == 2) {
            flipFlash();
            sleep(DOT_TIME);
        }

        if (FlashState.getState() == 2) {
            flipFlash();
            sleep(DOT_TIME);
        }
    }

    // let's call one line
    private void sendLine() {
        // Does not reset isLighOn, relying on the previous symbol having ended with the flash off.
        if (FlashState.getState() == 2) {
            flipFlash();
            sleep(LINE_TIME);
        }

        if (FlashState.getState() == 2) {
            flipFlash();
            sleep(LINE_TIME);
        }
    }

    // let's call one character
    private void sendChar(char ch) {
        // Characters without an entry in mMorseCodeMap send nothing.
        String morseChar = mMorseCodeMap.get(ch);
        if (morseChar != null) {
            char previous = ' ';
            for (int i = 0; i < morseChar.length(); i++) {
                char current = morseChar.charAt(i);
                if (current == '.') {
                    if (FlashState.getState() != 2)
                        return;
                    sendDot();
                } else if (current == '-') {
                    if (FlashState.getState() != 2)
                        return;
                    sendLine();
                }
                // An extra DOT_LINE_TIME pause follows a dash that comes right after a dot, but
                // only at inner positions: for ".-." it falls after the dash at index 1, while a
                // dash at the first or last index gets none.
                if (i > 0 && i < morseChar.length() - 1) {
                    if (previous == '.' && current == '-') {
                        sleep(DOT_LINE_TIME);
                    }
                }
                previous = current;
            }
        }
    }

    // let's send message
    private void sendWord(String message) {
        try {
            // The camera is opened only if no earlier call left one open, and isLighOn is reset
            // with it; otherwise the existing camera and flip state are reused.
            if (mCamera == null) {
                mCamera = Camera.open();
                isLighOn = false;
                params = mCamera.getParameters();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    SurfaceTexture st = new SurfaceTexture(1);
                    mCamera.setPreviewTexture(st);
                }
                mCamera.startPreview();
            }
            LogUtil.e("SOS_Flag", "SOS_Start:" + FlashState.isSosFlag());
            // Repeats the whole message until the SOS flag is cleared; mode checks only cut each
            // character and pause short.
            while (FlashState.isSosFlag()) {
                for (int i = 0; i < message.length(); i++) {
                    char current = message.charAt(i);
                    if (FlashState.getState() != 2)
                        break;
                    sendChar(current);
                    if (i < message.length() - 1) {
                        // Gap between characters is four 200 ms steps, 800 ms in all, with the SOS
                        // mode checked before each step; there is no gap after the last character.
                        for (int j = 0; j < 4; j++) {
                            if (FlashState.getState() != 2)
                                break;
                            sleep(200);
                        }
                    }
                }
                // Gap after the full message before it repeats: five 200 ms steps, 1000 ms.
                for (int j = 0; j < 5; j++) {
                    if (FlashState.getState() != 2)
                        break;
                    sleep(200);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
