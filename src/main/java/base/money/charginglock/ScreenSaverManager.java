/*
 * Holds a single process-wide broadcast receiver for screen and flip-cover events. When the screen
 * turns off while charging, with the cover open, no phone app on top and the stored settings
 * allowing it, it opens QuickChargingActivity 1.5 seconds later. Cover-closed events from the
 * Samsung and LG sources broadcast a finish action for that screen, and user-present and
 * screen-off events track the lock state. getInstance builds and registers the receiver on first
 * use, and unregister drops the instance so the next call registers a new one.
 */
package base.money.charginglock;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import base.async.Async;
import base.manager.UserInfoManager;
import base.util.BatteryUtil;

import com.raltanor.flashlight.caller.screen.show.ApplicationEx;
import com.raltanor.flashlight.caller.screen.show.manager.LocalStorageManager;

import java.util.ArrayList;
import java.util.List;

public class ScreenSaverManager {

	/**
	 * The application context lets the receiver outlive any activity.
	 */
	private Context mContext;
	/**
	 * Starts open so devices that never send cover broadcasts are not blocked.
	 */
	private boolean isCoverOpen = true;
	private boolean isCalling = false;
	private boolean isScreenLocked = false;
	
	private TelephonyManager mTelephonyManager;
	private static ScreenSaverManager mInstance;
	
	private ScreenSaverManager() {
		isCoverOpen = true;
		isCalling = false;
		mContext = ApplicationEx.getInstance();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction("com.samsung.cover.OPEN");
		filter.addAction("com.samsung.ssrm.COVER_OPEN");
		filter.addAction("com.huawei.android.cover.STATE");
		filter.addAction("com.lge.android.intent.action.ACCESSORY_COVER_EVENT");
        mContext.registerReceiver(receiver, filter);
	}
	
	/**
	 * The first call constructs the manager, which registers the receiver; later calls return the
	 * same one until unregister.
	 */
	public static ScreenSaverManager getInstance() {
		if (mInstance != null) {
			return mInstance;
		}
		 mInstance = new ScreenSaverManager();
		 return mInstance;
	}
	
	
	public void unregister() {
		// The instance is dropped before unregistering, and any exception, such as unregistering
		// twice, is swallowed, so repeated calls do no harm.
		mInstance = null;
		try {
			 mContext.unregisterReceiver(receiver);
		} catch (Exception e) {
			
		}
	}

	
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(final Context context, Intent intent) {
			String action = intent.getAction();
			ApplicationEx app = ApplicationEx.getInstance();
			if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) { //手机解锁
				isScreenLocked = false;
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
				isScreenLocked = true;
				// The page opens only when every nested check passes: charging, no phone app on
				// top, charging screen enabled and cover open.
				if(BatteryChangeManager.getInstance().isCharging()) {
					if(!isCalling()) {
						if(!isCalling) {
							if(LocalStorageManager.getBoolean("quick_charging", true) && isCoverOpen) {
								try {
									// Needs the enable setting, more than 15000 ms since the page
									// was last closed (a missing time of 0 always passes) and
									// app.isFacebookUser().
									if (LocalStorageManager.getBoolean("quick_charging_enable", true) && 			//没有关闭
											System.currentTimeMillis() - LocalStorageManager.getLong("last_close_charging_page_time", 0) > 15000 &&
											app.isFacebookUser()) {
										long firstInstallTime = UserInfoManager.getFirstInstallLocalTime();
										if (firstInstallTime > 0) {
											// The 4-hour window is 4 × 60 × 60 × 1000 = 14400000
											// ms since the first install; an install time of 0 or
											// less skips the launch.
											if (System.currentTimeMillis() - firstInstallTime > 4 * 60 *60 *1000) {
												//安装时间大于4小时
												Async.scheduleTaskOnUiThread(1500, new Runnable() {
													@Override
													public void run() {
														Intent mIntent = new Intent();
														// The receiver context is not an activity, so a new
														// task flag is needed to start one.
														mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
														mIntent.setClass(context, QuickChargingActivity.class);
														context.startActivity(mIntent);
													}
												});
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}  else if (action.equals("com.samsung.cover.OPEN")) { //三星系	
				// A missing extra reads as closed, and closing finishes the charging screen.
				isCoverOpen = intent.getBooleanExtra("coverOpen", false);
				if (!isCoverOpen) {
					mContext.sendBroadcast(new Intent(BatteryUtil.ACTION_FINISH_QUICK_CHARGING));
				}
			} else if (action.equals("com.samsung.ssrm.COVER_OPEN")) {  //三星系统
				isCoverOpen = intent.getBooleanExtra("coverOpen", false);
				if (!isCoverOpen) {
					mContext.sendBroadcast(new Intent(BatteryUtil.ACTION_FINISH_QUICK_CHARGING));
				}
			} else if (action.equals("com.huawei.android.cover.STATE")) { //华为系	
				// Huawei cover changes only update the flag and send no finish broadcast.
				isCoverOpen = intent.getBooleanExtra("coverOpen", false);
			}  else if (action.equals("com.lge.android.intent.action.ACCESSORY_COVER_EVENT")) { //Lg系统
				// LG state 0 means open and any other value closed, so a missing extra (default 0)
				// reads as open.
				isCoverOpen = intent.getIntExtra("com.lge.intent.extra.ACCESSORY_COVER_STATE", 0) == 0;                                                                                                        
				if (!isCoverOpen) {
					mContext.sendBroadcast(new Intent(BatteryUtil.ACTION_FINISH_QUICK_CHARGING));
				}
			}
		}
	};
	
	
	/**
	 * Gathers the packages that handle ACTION_CALL and returns true if one of them is in front:
	 * above API 20 it takes the first running process, and on older versions the top task's
	 * package.
	 */
	public boolean isCalling() {
		Intent i = new Intent(Intent.ACTION_CALL);
		List<ResolveInfo> phoneInfoList = mContext.getPackageManager().queryIntentActivities(i, PackageManager.GET_ACTIVITIES);
		if (mContext == null || phoneInfoList == null) {
			return false;
		}
		List<String> phonePkgList = new ArrayList<String>();
		for (ResolveInfo ri : phoneInfoList)
			phonePkgList.add(ri.activityInfo.packageName);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
			ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
			// The first running process is taken as the foreground one.
			List<ActivityManager.RunningAppProcessInfo> aList = activityManager.getRunningAppProcesses();
			if (aList == null || aList.size() == 0)
				return false;
			String pkg = aList.get(0).processName;
			if (phonePkgList.contains(pkg))
				return true;
		} else {
			ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> aList = activityManager.getRunningTasks(1);
			if (aList == null || aList.size() == 0)
				return false;
			String pkg = aList.get(0).topActivity.getPackageName();
			if (phonePkgList.contains(pkg))
				return true;
		}
		return false;
	}

	public boolean isCoverOpen() {
		return isCoverOpen;
	}

	public boolean isScreenLocked() {
		return isScreenLocked;
	}
	
}
