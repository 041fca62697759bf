/*
 * Converts between dp and pixels and measures the screen and status bar. Each call reads display
 * metrics or resources from the application object. Width and height are taken as the shorter and
 * longer side, so they stay the same when the device rotates.
 */
package base.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.raltanor.flashlight.caller.screen.show.ApplicationEx;

/**
 * Commonly used device information and util helpers for dp px conversion.
 */
public class DeviceUtil {

    public static int dp2Px(int dpValue) {
        float scale = ApplicationEx.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2Dp(float pxValue) {
        final float scale = ApplicationEx.getInstance().getResources().getDisplayMetrics().density;
        // Inverse with the same rounding: 5 px at density 2.0 gives 2.5 + 0.5 = 3.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth() {
        //获取屏幕宽度
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) ApplicationEx.getInstance()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        // Returning the smaller side gives the portrait width even while the device is in
        // landscape.
        return Math.min(dm.widthPixels, dm.heightPixels);
    }


    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight() {
        //获取屏幕高度
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) ApplicationEx.getInstance()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        // Larger side, the counterpart of getScreenWidth.
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    /**
     * @return the status bar height in pixels
     */
    public static int getStatusBarHeight() {
        Resources res = ApplicationEx.getInstance().getResources();
        // Looks up the platform's own dimension by name. An unknown name yields id 0, and
        // getDimensionPixelSize then throws Resources.NotFoundException.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        int statusHeight = res.getDimensionPixelSize(resourceId);
        return statusHeight;
    }
}
