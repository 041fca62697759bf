/*
 * Listens for ACTION_CLOSE_SYSTEM_DIALOGS, with the filter from getHomeWatcherFilter, and reads
 * the broadcast's reason extra. "homekey" posts an OnHomeKeyPressed on the default EventBus,
 * "recentapps" posts one marked as a long press, and any other reason is ignored.
 */
package base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import base.eventbus.OnHomeKeyPressed;

import de.greenrobot.event.EventBus;

/**
 * Tells a press of the home key, short or long, from the system-dialogs broadcast.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    public static IntentFilter getHomeWatcherFilter() {
        return new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Drops any intent of another action that reaches this receiver.
        if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        // A missing extra gives null, which matches neither reason, since equals is called on the
        // constants.
        String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
        if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
            EventBus.getDefault().post(new OnHomeKeyPressed());
        } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
            EventBus.getDefault().post(new OnHomeKeyPressed().setLongPress());
        }
    }
}
