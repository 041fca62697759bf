/*
 * Holds ad unit ids for one ad network and a map from AdvertisementSwitcher placement keys to
 * those ids.
 */
package com.raltanor.flashlight.caller.screen.show.advertisement;

import base.ad.AdvertisementSwitcher;

import java.util.HashMap;
import java.util.Map;

public class AdmobConstant {

    public final static String ADMOB_BANNER_MAIN_PAGE = "";
    public final static String ADMOB_BANNER_MAIN_PAGE_OLD_UER = "";
    public final static String ADMOB_BANNER_CHARGING_MONITOR = "";
    public final static String ADMOB_BANNER_SHOW_PREVIEW = "";
    public final static String ADMOB_BANNER_SHOW_PREVIEW_OLD_USER = "";
    public final static String ADMOB_BANNER_CALL_END = "";
    public final static String ADMOB_BANNER_CHARGING = "";
    public final static String ADMOB_BATTERY_SAVE = "";
    public final static String ADMOB_INT_QUIT = "";
    /**
     * The map is filled once, at class initialisation, by the initializer block of an anonymous
     * HashMap subclass; it stays mutable afterwards, and get returns null for any placement that
     * has no entry.
     */
    public final static Map<String, String> S_ID_MAP = new HashMap<String, String>() {
        {
            put(AdvertisementSwitcher.S_MAIN, ADMOB_BANNER_MAIN_PAGE);
            put(AdvertisementSwitcher.S_CALL_END, ADMOB_BANNER_CALL_END);
            put(AdvertisementSwitcher.S_CHARGING, ADMOB_BANNER_CHARGING);
            put(AdvertisementSwitcher.S_CHARGING_MONITOR, ADMOB_BANNER_CHARGING_MONITOR);
            put(AdvertisementSwitcher.S_SHOW_PREVIEW, ADMOB_BANNER_SHOW_PREVIEW);
            put(AdvertisementSwitcher.S_BATTERY_SAVE, ADMOB_BATTERY_SAVE);
        }
    };
}
