package com.raltanor.flashlight.caller.screen.show.manager.flashlight;

/**
 * The flash's state for the whole process: 0 closed, 1 light, 2 SOS, 3 blink; the blink
 * frequency; whether SOS should go on, a blink loop runs, and a camera flash is there (taken as
 * yes until FlashManager2 looks for one).
 */
public class FlashState {
    private static volatile int state = 0;
    private static volatile int iFrequency = 0;
    private static volatile boolean sosFlag = false;
    private static volatile boolean inBlink = false;
    private static volatile boolean supportCam = true;

    public static int getState() {
        return state;
    }

    public static void setState(int state) {
        FlashState.state = state;
    }

    public static int getiFrequency() {
        return iFrequency;
    }

    public static void setiFrequency(int iFrequency) {
        FlashState.iFrequency = iFrequency;
    }

    public static boolean isSosFlag() {
        return sosFlag;
    }

    public static void setSosFlag(boolean sosFlag) {
        FlashState.sosFlag = sosFlag;
    }

    public static boolean getInBlink() {
        return inBlink;
    }

    public static void setInBlink(boolean inBlink) {
        FlashState.inBlink = inBlink;
    }

    public static boolean isSupportCam() {
        return supportCam;
    }

    public static void setIsSupportCam(boolean supportCam) {
        FlashState.supportCam = supportCam;
    }
}
