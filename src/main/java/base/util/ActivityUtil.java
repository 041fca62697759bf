/*
 * Builds intents that start a given activity from any context, and keeps a static counter of live
 * second pages that the report calls raise and lower.
 */
package base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityUtil {
    public static final String IS_BROAD_CAST = "isBroadCast";

    private static int sAliveSecondActivity = 0;
    public static void reportSecondPageAlive(){
        sAliveSecondActivity++;
    }
    public static void reportSecondPageDead(){
        sAliveSecondActivity--;
    }
    public static boolean hasSecondPageAlive(){
        return false;
    }

    public static Intent createActivityStartIntent(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        // A context that is not an activity has no task of its own, so the new-task flag is
        // needed.
        if (!Activity.class.isAssignableFrom(context.getClass())) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
