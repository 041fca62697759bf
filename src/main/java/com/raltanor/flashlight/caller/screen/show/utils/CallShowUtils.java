/*
 * Maps numeric call-show type codes to the names of their GIF files.
 */
package com.raltanor.flashlight.caller.screen.show.utils;

public class CallShowUtils {
  
    /**
     * The codes start at 2, and no constant is defined for 0 or 1.
     */
    public static final int SHOW_TYPE_blackhole = 2;
    
    public static final int SHOW_TYPE_meteorite = 3;
    
    public static final int SHOW_TYPE_earth = 4;
    
    public static final int SHOW_TYPE_ufo = 5;
    
    public static final int SHOW_TYPE_fireworks = 6;
    
    public static final int SHOW_TYPE_led = 7;
    
    public static final int SHOW_TYPE_lighting = 8;
    
    
    /**
     * Any code that has no case, such as 1 or 9, keeps the starting value and returns
     * "blackhole.gif", the same as SHOW_TYPE_blackhole.
     */
    public static String getCallShowGifName(int showType){
        String callShowName = "blackhole.gif";
        switch (showType) {
        case SHOW_TYPE_blackhole:
            callShowName = "blackhole.gif";
            break;
        case SHOW_TYPE_earth:
            callShowName = "earth.gif";
            break;
            
        case SHOW_TYPE_fireworks:
            callShowName = "fireworks.gif";
            break;
            
        case SHOW_TYPE_led:
            callShowName = "led.gif";
            break;
            
        case SHOW_TYPE_lighting:
            callShowName = "lighting.gif";
            break;
            
        case SHOW_TYPE_meteorite:
            callShowName = "meteorite.gif";
            break;
            
        case SHOW_TYPE_ufo:
            callShowName = "ufo.gif";
            break;

        default:
            break;
        }
        return callShowName;
    }
}
