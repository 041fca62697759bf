/*
 * Key names for stored preference values. The string values are what actually sits in saved data,
 * so changing one orphans settings already stored under it. CALL_SHOW_TYPE, for example, is stored
 * under "call_flash_type", and renaming that constant must keep the string.
 */
package com.raltanor.flashlight.caller.screen.show.constant;

public class SharePreferenceConstant {

    public final static String CALL_FLASH_FINISH_INTRO = "call_flash_finish_intro";
    public final static String CALL_FLASH_SHOW_EXIT_INTRO = "call_flash_show_exit_intro";
    public final static String CALL_FLASH_JUST_SHOW_EXIT_INTRO = "call_flash_just_show_exit_intro";
    public final static String CALL_FLASH_LOVE_EVER_SELECT = "call_flash_love_ever_select";
    public final static String CALL_FLASH_FESTIVAL_EVER_SELECT = "call_flash_festival_ever_select";

    public final static String CALL_LED_ON = "call_led_on";
    public final static String CALL_SHOW_TYPE = "call_flash_type";
    public final static String CALL_SHOW_HAS_VISIT = "call_show_has_visit";
    public final static String CALL_HANG_GUIDE_SHOW = "call_hang_guide_show";
    public final static String SET_CALL_SHOW_ENABLE = "set_call_show_enable";
    public final static String SET_CALL_REMINDER_ENABLE = "set_call_reminder_enable";
    public final static String SET_CALL_SECURITY_ENABLE = "set_call_security_enable";
}
