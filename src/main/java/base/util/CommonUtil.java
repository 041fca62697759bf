/*
 * Small helpers for views and device state: list copying, dp and pixel conversion, screen size,
 * status-bar height, screen and keyguard checks, toasts, and bit flags. Toasts use the
 * ApplicationEx instance as context and are posted through Async when called off the main thread.
 * Version checks pick the call each Android level offers.
 */
package base.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import base.async.Async;

import com.raltanor.flashlight.caller.screen.show.ApplicationEx;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CommonUtil {
    /**
     * A null list gives a new empty ArrayList; any other list must be an ArrayList or the cast
     * throws ClassCastException. The copy is shallow, so the elements are shared.
     */
    public static <T> List<T> shallowClone(List<T> list) {
        if (list == null) return new ArrayList<T>();
        return (List<T>) ((ArrayList) list).clone();
    }

    public static int dp2Px(Context context, int dips) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // giving 28.
        return (int) (dips * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2Dp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Takes the shorter side so the value is the same in either orientation: 1920 by 1080
        // gives 1080 here and 1920 for the height.
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    public static int getScreenHeight(Context context) {
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    public static boolean isSpecialVendor() {
        final String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        // The root locale keeps lower-casing independent of the user's language; the result is
        // true when the manufacturer contains either of two vendor names.
        return manufacturer.contains("xiaomi") || manufacturer.contains("huawei");
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            // Reads the status_bar_height resource id from the internal dimen class by reflection;
            // any failure prints the trace and returns 0.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isInteractive exists from API 20; older releases use isScreenOn.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH
                ? pm.isInteractive() : pm.isScreenOn();
    }

    public static boolean isKeyguardLocked(Context context) {
        KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Restricted input mode counts as locked first. After that, API 16 and up use the public
        // call, API 14 and 15 reach it by reflection, and anything older reports unlocked.
        if (mKeyguardManager.inKeyguardRestrictedInputMode()) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return mKeyguardManager.isKeyguardLocked();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                Class aClass = KeyguardManager.class;
                Method method = aClass.getDeclaredMethod("isKeyguardLocked");
                return (Boolean) method.invoke(mKeyguardManager);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public static void showToast(final int toastResId, final int time) {
        // Off the main thread the toast is posted with Async.runOnUiThread, because toasts need a
        // looper thread; time is passed as the toast duration.
        if (Async.isMainThread()) {
            Toast.makeText(ApplicationEx.getInstance(), ResourceUtil.getString(toastResId), time).show();
        } else {
            Async.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ApplicationEx.getInstance(), ResourceUtil.getString(toastResId), time).show();
                }
            });
        }
    }

    public static void showToast(final Spanned toast, final int time) {
        if (Async.isMainThread()) {
            Toast.makeText(ApplicationEx.getInstance(), toast, time).show();
        } else {
            Async.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ApplicationEx.getInstance(), toast, time).show();
                }
            });
        }
    }

    public static void showToast(final String toast, final int time) {
        if (Async.isMainThread()) {
            Toast.makeText(ApplicationEx.getInstance(), toast, time).show();
        } else {
            Async.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ApplicationEx.getInstance(), toast, time).show();
                }
            });
        }
    }

    /**
     * ORs flag into source; typeMatch tests the result.
     */
    public static int setBit(int source, int flag) {
        return source | flag;
    }

    /**
     * True when any bit is shared: 6 and 3 share 2. If the shared bits include the sign bit, the
     * AND is negative and reads as false.
     */
    public static boolean typeMatch(int source, int flag) {
        return (source & flag) > 0;
    }
}
