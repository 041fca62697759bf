/*
 * Turns flashlight requests into shared FlashState values plus calls on a FlashObj backend picked
 * once at construction. Each request rewrites the SOS flag, mode and frequency first, so a backend
 * loop already running sees the change and stops or adapts. Blink and SOS work goes through fixed
 * Runnable workers handed to Async, which are later removed by the same reference.
 */
package com.raltanor.flashlight.caller.screen.show.manager.flashlight;

import android.os.Build;

import base.async.Async;

public class FlashLight {
    public static final int MAX_SPEED = 9;
    public static final int DEFAULT_SPEED = 0;
    private final boolean TURN_ON = true;
    private final boolean TURN_OFF = false;
    private final int OPEN_LIGHT = 1;
    private final int OPEN_SOS = 2;
    private final int OPEN_BLINK = 3;
    private final int CLOSE = 0;
    private final int RESTORE_FREQUENCE = 0;
    private final boolean TERMINATE_SOS = false;
    private final boolean START_SOS = true;
    private final String SOS_MESSAGE = "sos";
    private FlashObj mFlashObj;

    private Runnable mSOSWorker = new Runnable() {

        @Override
        public void run() {
            mFlashObj.sendSOS(SOS_MESSAGE);
        }
    };

    private Runnable mBlinkWorker = new Runnable() {

        @Override
        public void run() {
            mFlashObj.turnOnBlinking();
        }
    };

    public FlashLight() {
        initialize();
    }

    public void initialize() {
        String deviceInfo = "";
        try {
            deviceInfo = Build.MANUFACTURER.toLowerCase();
        } catch (Exception ex) {
        }

        // Samsung devices on API 21 exactly get the FlashManager singleton, other devices from API
        // 21 on get a new FlashManager2, and older ones get the singleton. A failed manufacturer
        // read leaves the empty string, so it counts as non-Samsung.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (deviceInfo.equals("samsung") && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                mFlashObj = FlashManager.initInstance();
            } else {
                mFlashObj = new FlashManager2();
            }
        } else {
            mFlashObj = FlashManager.initInstance();
        }
    }

    public void openLight() {
        FlashState.setSosFlag(TERMINATE_SOS);
        FlashState.setState(OPEN_LIGHT);
        FlashState.setiFrequency(RESTORE_FREQUENCE);
        mFlashObj.turnOnTorch(TURN_ON);
    }

    public void closeLight() {
        FlashState.setSosFlag(TERMINATE_SOS);
        FlashState.setiFrequency(RESTORE_FREQUENCE);
        FlashState.setState(CLOSE);
        // State 0 is what ends the backend's blink loop; the scheduled worker is removed only
        // while a blink is marked in progress.
        if (FlashState.getInBlink()) {
            Async.removeScheduledTask(mBlinkWorker);
        }
        mFlashObj.killFlashlight();
    }

    public void blink(int frequence) {
        FlashState.setSosFlag(TERMINATE_SOS);
        FlashState.setState(OPEN_BLINK);
        FlashState.setiFrequency(frequence);

        // A running blink loop reads the new frequency from FlashState on its own, so a second
        // worker is started only when none is blinking.
        if (!FlashState.getInBlink()) {
            Async.run(mBlinkWorker);
        }
    }

    public void release() {
        mFlashObj.releaseCam();
    }

    public void sendSOSMessage() {
        if (FlashState.isSosFlag()) {
            Async.removeScheduledTask(mSOSWorker);
        }
        FlashState.setState(CLOSE);
        FlashState.setiFrequency(RESTORE_FREQUENCE);
        FlashState.setState(OPEN_SOS);
        FlashState.setSosFlag(START_SOS);
        Async.run(mSOSWorker);
    }

    public void terminateSOS() {
        synchronized (mSOSWorker) {
            FlashState.setSosFlag(TERMINATE_SOS);
            FlashState.setState(CLOSE);
            Async.removeScheduledTask(mSOSWorker);
            mFlashObj.turnOffTorch();
        }
    }
}
