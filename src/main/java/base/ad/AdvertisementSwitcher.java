/*
 * Static tables that map ad scenes to the networks listed for them and to their unit ids, plus
 * helpers that tell the network tags apart. Callers get a scene's network order from getAdPriority
 * and its native and banner ids from getAdvertisementIdMap.
 */
package base.ad;

import android.content.Context;

import base.util.AppManagerUtil;
import base.util.CommonUtil;

import com.raltanor.flashlight.caller.screen.show.advertisement.AdmobConstant;
import com.raltanor.flashlight.caller.screen.show.advertisement.FacebookConstant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvertisementSwitcher {

    /**
     * Network tags; the per-scene lists and the id map built below are keyed by these strings.
     */
    public static final String AD_FACEBOOK_INTERSTITIAL = "facebook_int";
    public static final String AD_ADMOB_INTERSTITIAL = "admob_int";
    public static final String AD_FACEBOOK_NATIVE = "facebook";
    public static final String AD_ADMOB_BANNER = "admob_banner";

    /**
     * Scene keys; S_INT_DOWNLOAD_SHOW and S_INT_QUIT hold different strings, so they are separate
     * map entries.
     */
    public static final String S_CALL_END = "CALL_END";
    public static final String S_INT_DOWNLOAD_SHOW = "INT_QUIT";
    public static final String S_SPLASH = "SPLASH";

    public static final String S_MAIN = "MAIN";
    public static final String S_SHOW_PREVIEW = "SHOW_PREVIEW";
    public static final String S_CHARGING = "S_CHARGING";
    public static final String S_CHARGING_MONITOR = "S_CHARGING_MONITOR";
    public static final String S_INT_QUIT = "S_INT_QUIT";
    public static final String S_BATTERY_SAVE = "S_BATTERY_SAVE";

    public static Map<String, String> sAdmobInterstitialAdvertiseIdMapper = new HashMap<String, String>() {

        {
            put(S_INT_DOWNLOAD_SHOW, "");
            put(S_INT_QUIT, "");
        }
    };

    public static Map<String, String> sFacebookInterstitialAdvertiseIdMapper = new HashMap<String, String>() {

        {
            put(S_INT_DOWNLOAD_SHOW, "");
            put(S_INT_QUIT, "");
        }
    };

    /**
     * Each list gives the order in which networks are named for a scene; for example, S_MAIN lists
     * the native tag before the banner tag.
     */
    private static Map<String, List<String>> mAdPriorityConfig = new HashMap<String, List<String>>() {

        {
            put(S_INT_DOWNLOAD_SHOW, new ArrayList<>(Arrays.asList(AD_FACEBOOK_INTERSTITIAL, AD_ADMOB_INTERSTITIAL)));
            put(S_INT_QUIT, new ArrayList<>(Arrays.asList(AD_FACEBOOK_INTERSTITIAL, AD_ADMOB_INTERSTITIAL)));
            put(S_SPLASH, new ArrayList<>(Arrays.asList(AD_FACEBOOK_NATIVE)));
            put(S_MAIN, new ArrayList<>(Arrays.asList(AD_FACEBOOK_NATIVE, AD_ADMOB_BANNER)));
            put(S_SHOW_PREVIEW, new ArrayList<>(Arrays.asList(AD_FACEBOOK_NATIVE, AD_ADMOB_BANNER)));
            put(S_CALL_END, new ArrayList<>(Arrays.asList(AD_FACEBOOK_NATIVE, AD_ADMOB_BANNER)));
            put(S_CHARGING, new ArrayList<>(Arrays.asList(AD_ADMOB_BANNER)));
            put(S_CHARGING_MONITOR, new ArrayList<>(Arrays.asList(AD_FACEBOOK_NATIVE, AD_ADMOB_BANNER)));
            put(S_BATTERY_SAVE, new ArrayList<>(Arrays.asList(AD_FACEBOOK_NATIVE, AD_ADMOB_BANNER)));
        }
    };

    /**
     * Builds a fresh map from network tag to unit id, with the native tag taking the scene's id
     * from FacebookConstant and the banner tag taking it from AdmobConstant. A scene in neither
     * table gives an empty map, and a scene in only one table gives a one-entry map.
     */
    public static Map<String, String> getAdvertisementIdMap(String scene) {
        Map<String, String> publisherMap = new HashMap<>();
        if (FacebookConstant.S_ID_MAP.containsKey(scene)) {
            publisherMap.put(AD_FACEBOOK_NATIVE, FacebookConstant.S_ID_MAP.get(scene));
        }
        if (AdmobConstant.S_ID_MAP.containsKey(scene)) {
            publisherMap.put(AD_ADMOB_BANNER, AdmobConstant.S_ID_MAP.get(scene));
        }
        return publisherMap;
    }

    public static List<String> getAdPriority(String scene) {
        // A scene with no entry in the table passes null to shallowClone.
        return CommonUtil.shallowClone(mAdPriorityConfig.get(scene));
    }

    /**
     * True when any one of the four listed package names is reported installed; the checks stop at
     * the first hit.
     */
    public static boolean isFacebookEnable(Context context) {
        return AppManagerUtil.isAppInstalled(context, "com.facebook.katana") ||
                AppManagerUtil.isAppInstalled(context, "com.facebook.lite") ||
                AppManagerUtil.isAppInstalled(context, "com.instagram.android") ||
                AppManagerUtil.isAppInstalled(context, "com.facebook.orca");
    }

    /**
     * Matches only the native tag, ignoring case, so the interstitial tag facebook_int gives
     * false; a null tag throws NullPointerException.
     */
    public static boolean isFacebookAd(String tag) {
        return tag.equalsIgnoreCase(AD_FACEBOOK_NATIVE);
    }

    public static boolean isAdmobAd(String tag) {
        return tag.equalsIgnoreCase(AD_ADMOB_BANNER);
    }
}
