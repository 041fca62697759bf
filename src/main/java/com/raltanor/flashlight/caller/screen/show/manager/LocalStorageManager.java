/*
 * Static get and set pairs over one private preferences file named local_storage, fetched through
 * the application instance on each call. Getters return the given default when the key is absent.
 * commit blocks the calling thread until the write has finished, while apply returns at once and
 * writes later.
 */
package com.raltanor.flashlight.caller.screen.show.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.raltanor.flashlight.caller.screen.show.ApplicationEx;

/**
 * The app's stored settings, kept in one SharedPreferences file. Setters commit at once;
 * applyString writes in the background.
 */
public class LocalStorageManager {

    /**
     * A different name would open another, empty file, and values saved under this one would no
     * longer be read.
     */
    private static final String PREFS_NAME = "local_storage";

    private static SharedPreferences prefs() {
        // The application instance must exist before any of these methods is called.
        return ApplicationEx.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void setLong(String key, long value) {
        prefs().edit().putLong(key, value).commit();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void setString(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public static void applyString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
