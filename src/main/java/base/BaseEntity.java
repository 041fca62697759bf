/*
 * Runs the app's shared startup at most once per process, since a static flag makes every later
 * call return at once. Two managers are created right away on the caller's thread,
 * MagicActionManager on the UI thread 500 ms later, and the screen-saver and charging managers
 * through Async.run.
 */
package base;

import android.content.Context;

import base.async.Async;
import base.manager.BaseBroadcastReceiverManager;
import base.manager.BatteryCapacityManager;
import base.manager.BatteryChargingManager;
import base.manager.MagicActionManager;
import base.money.charginglock.ScreenSaverManager;

import com.raltanor.flashlight.caller.screen.show.ApplicationEx;

public abstract class BaseEntity {

	private static boolean initedBaseContext = false;

	public static void initBaseContext(Context context) {
		if (initedBaseContext)
			return;
		initedBaseContext = true;
		BaseBroadcastReceiverManager.getInstance(context);
		BatteryCapacityManager.getInstance();
		Async.scheduleTaskOnUiThread(500, new Runnable() {

			@Override
			public void run() {
				MagicActionManager.getInstance();
			}
		});
		Async.run(new Runnable() {

			@Override
			public void run() {
				ScreenSaverManager.getInstance();
				// Gets its context from ApplicationEx.getInstance, not from the context argument.
				BatteryChargingManager.getInstance(ApplicationEx.getInstance());
			}
		});
	}
}
