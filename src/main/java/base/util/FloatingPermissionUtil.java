/*
 * Answers whether the app may draw overlay windows on particular vendor ROMs. On KitKat and above,
 * both permission checks call the AppOps checkOp method by reflection with op code 24, and they
 * count only MODE_ALLOWED as a yes. Any reflective failure becomes false. Each check is paired
 * with a ROM probe: one probe scans the system build properties file, the other tests the
 * manufacturer string. isMiuiPopupAllowed runs its probe before its check.
 */
package base.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Binder;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

public class FloatingPermissionUtil {

    public static boolean isMiui() {
        // From API 25 (N_MR1) on, the file is not read and the answer is false.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            return false;
        }

        try {
            File file = new File("/system/build.prop");
            FileReader fstream = new FileReader(file);
            BufferedReader in = new BufferedReader(fstream);
            String line = null;
            while ((line = in.readLine()) != null) {
                // Matches the property key anywhere in a line, ignoring case. Reaching the end
                // without a match, or an IOException such as an unreadable file, gives false.
                if(line.toLowerCase().contains("ro.miui.ui.version.name")) {
                    in.close();
                    return true;
                }
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean isMiuiPopupAllowed(Context context) {
        // On other ROMs the answer is false and the op is never checked.
        if(isMiui()) {
            return checkOp(context);
        }
        return false;
    }

    public static boolean checkOp(Context context) {
        try {
            // MODE_ALLOWED is 0, so the -1 that op returns on failure reads as not allowed.
            // Exceptions escaping op outside its own try blocks are mapped to false here as well.
            return FloatingPermissionUtil.op(context) == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }

    private static int op(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // Reflection reaches checkOp(int, int, String), which takes the op as a plain
                // number. The uid comes from Binder, which outside a binder transaction is this
                // process's own uid.
                Object appOps = context.getSystemService(Context.APP_OPS_SERVICE);

                // 24 is the system alert window app op
                return ((Integer) appOps.getClass().getMethod("checkOp",
                        new Class[]{Integer.TYPE, Integer.TYPE, String.class})
                        .invoke(appOps,
                                new Object[]{Integer.valueOf(24),
                                        Integer.valueOf(Binder.getCallingUid()),
                                        context.getPackageName()}))
                        .intValue();
            } catch (Throwable e) {
                // Any reflective or cast failure is reported as -1.
                return -1;
            }
        } else {
            // Below KitKat there is no AppOps service. getRunningTasks(1).get(0) throws on an
            // empty list, and checkOp catches that.
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            // When the top task belongs to the package named here, the result is -1 and the flags
            // are not checked.
            if(!"com.lionmobi.ezlocker".equalsIgnoreCase(
                    ((ActivityManager.RunningTaskInfo)(manager.getRunningTasks(1).get(0))).topActivity.getPackageName())) {
                try {
                    ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                            0);
                    // Returns 0, the allowed mode, when the masked bit is clear in the app's
                    // flags. A set bit, a null info or a lookup failure all end at -1.
                    if (appInfo != null && (appInfo.flags & 0x8000000) == 0) {
                        return 0;
                    }
                } catch (Throwable e) {
                }
            }
            return -1;
        }
    }



    public static boolean checkIsHuaweiRom() {
        // Case-sensitive substring test on the manufacturer string, so a lower-case value does not
        // match.
        return android.os.Build.MANUFACTURER.contains("HUAWEI");
    }

    //huawei
    public static boolean checkHuaWeiFloatWindowPermission(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return checkHuaWeiOp(context, 24);
        } else {
            // Below KitKat the permission is taken as granted.
            return true;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean checkHuaWeiOp(Context context, int op) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                // getDeclaredMethod searches AppOpsManager itself, and the result is unboxed from
                // the reflective call. Any exception, or a mode other than MODE_ALLOWED, gives
                // false.
                Method method = AppOpsManager.class.getDeclaredMethod("checkOp", new Class[]{int.class, int.class, String.class});
                int property = (Integer) method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
                if (AppOpsManager.MODE_ALLOWED == property) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }
}
