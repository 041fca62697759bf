package base.util;

import android.graphics.drawable.Drawable;

import com.raltanor.flashlight.caller.screen.show.ApplicationEx;

/**
 * Utility class for APP related resources;
 * Provide strings, colors and drawables.
 */
public class ResourceUtil {

    /**
     * Gets the string from resource id.
     *
     * @param resId key value
     * @return string resource
     */
    public static String getString(final int resId) {
        // Every call here needs the ApplicationEx instance to exist already.
        return ApplicationEx.getInstance().getString(resId);
    }

    public static int getColor(final int resId) {
        return ApplicationEx.getInstance().getResources().getColor(resId);
    }

    public static Drawable getDrawable(final int resId) {
        // Uses the deprecated theme-less getters, so theme attributes are not resolved.
        return ApplicationEx.getInstance().getResources().getDrawable(resId);
    }

    public static int getDefaultIcon() {
        return android.R.drawable.sym_def_app_icon;
    }
}
