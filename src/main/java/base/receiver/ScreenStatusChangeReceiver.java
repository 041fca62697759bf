/*
 * Maps screen-on, screen-off and user-present broadcasts to OnScreenOn, OnScreenOff and
 * OnScreenUnlocked events on the default EventBus; any other action does nothing. Which of these
 * arrive depends on how the receiver is registered.
 */
package base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import base.eventbus.OnScreenOff;
import base.eventbus.OnScreenOn;
import base.eventbus.OnScreenUnlocked;

import de.greenrobot.event.EventBus;

/**
 * Turns the screen broadcasts into bus events.
 */
public class ScreenStatusChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            EventBus.getDefault().post(new OnScreenOn());
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            EventBus.getDefault().post(new OnScreenOff());
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            EventBus.getDefault().post(new OnScreenUnlocked());
        }
    }
}
