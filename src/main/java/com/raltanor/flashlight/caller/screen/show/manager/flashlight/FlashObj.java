package com.raltanor.flashlight.caller.screen.show.manager.flashlight;

import java.util.HashMap;
import java.util.Map;

/**
 * What FlashLight asks of a flash: a steady torch, a blink loop at FlashState's frequency and a
 * Morse message repeated while FlashState's SOS flag is set. The times are in milliseconds.
 */
public abstract class FlashObj {
    protected static final long DOT_TIME = 200;
    protected static final long LINE_TIME = 600;
    protected static final long DOT_LINE_TIME = 200;

    protected static final Map<Character, String> mMorseCodeMap = new HashMap<Character, String>() {{
        put('s', "...");
        put('o', "---");
    }};

    public abstract void turnOnTorch(boolean isOn);

    public abstract void killFlashlight();

    public abstract void releaseCam();

    public abstract void turnOffTorch();

    public abstract void turnOnBlinking();

    public abstract void sendSOS(String message);

    public abstract void turnTorch(boolean turnOn);
}
