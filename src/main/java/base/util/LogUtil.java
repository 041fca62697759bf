/*
 * Thin wrappers over android.util.Log for four levels. Each passes tag and message through only
 * while the private static LogEnabled flag is true, and that flag starts false.
 */
package base.util;

import android.util.Log;

public class LogUtil {

    private static boolean LogEnabled;

    public static void d(String tag, String msg) {
        if (LogEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (LogEnabled) {
            Log.e(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (LogEnabled) {
            Log.i(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (LogEnabled) {
            Log.v(tag, msg);
        }
    }

    // Intentionally does nothing
    public static void error(Exception exception) {
    }
}
