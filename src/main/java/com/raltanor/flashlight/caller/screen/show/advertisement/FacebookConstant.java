/*
 * Holds ad unit ids for one ad network and a placement-keyed map of them, plus the default layout
 * resources for its banner and large ad views.
 */
package com.raltanor.flashlight.caller.screen.show.advertisement;

import base.ad.AdvertisementSwitcher;

import com.raltanor.flashlight.caller.screen.show.R;

import java.util.HashMap;
import java.util.Map;

public class FacebookConstant {

    public final static String FB_SPLASH = "";
    public final static String FB_MAIN_PAGE = "";
    public final static String FB_MAIN_PAGE_OLD_USER = "";
    public final static String FB_CHARGING_MONITOR = "";
    public final static String FB_SHOW_PREVIEW = "";
    public final static String FB_SHOW_PREVIEW_OLD_USER = "";
    public final static String FB_CALL_END = "";
    public final static String FB_BATTERY_SAVE = "";
    public final static String FB_INT_QUIT = "";
    public final static String FB_SPLASH_OLD_UER = "";
    /**
     * Unlike the map in AdmobConstant, this one has an entry for S_SPLASH but none for S_CHARGING;
     * get returns null for unmapped placements.
     */
    public final static Map<String, String> S_ID_MAP = new HashMap<String, String>() {
        {
            put(AdvertisementSwitcher.S_MAIN, FB_MAIN_PAGE);
            put(AdvertisementSwitcher.S_SPLASH, FB_SPLASH);
            put(AdvertisementSwitcher.S_CALL_END, FB_CALL_END);
            put(AdvertisementSwitcher.S_CHARGING_MONITOR, FB_CHARGING_MONITOR);
            put(AdvertisementSwitcher.S_SHOW_PREVIEW, FB_SHOW_PREVIEW);
            put(AdvertisementSwitcher.S_BATTERY_SAVE, FB_BATTERY_SAVE);
        }
    };


    /**
     * Resource ids resolved from R at compile time, used as fallback layouts for the banner and
     * large formats.
     */
    public static final int FB_DEFAULT_BANNER_AD_LAYOUT = R.layout.layout_facebook_ad_banner;
    public static final int FB_DEFAULT_BIG_AD_LAYOUT = R.layout.layout_facebook_ad_big_result;
}
