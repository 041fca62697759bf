package base.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.SystemClock;

import base.async.Async;
import de.greenrobot.event.EventBus;
import base.eventbus.OnChargingStatusChanged;

/**
 * Tracks plug state from battery broadcasts and posts OnChargingStatusChanged only on transitions.
 */
public class BatteryChargingManager {

    private Context mContext;
    private boolean mIsCharging = false;

    private long mChargingStartTime;
    private int mChargingStartVolumePercent;
    private int mChargingCurrentVolumePercent;
    private float mCurrentBatteryTemperature;

    public static String TAG = "battery-charging";

    private static BatteryChargingManager mBatteryChargingManager;

    public BatteryChargingManager(Context context) {
        mContext = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Registered for the object's whole life; nothing here unregisters it.
        mContext.registerReceiver(receiver, filter);
    }

    public static BatteryChargingManager getInstance(Context context) {
        if (mBatteryChargingManager == null) {
            synchronized (BatteryChargingManager.class) {
                if (mBatteryChargingManager == null) {
                    mBatteryChargingManager = new BatteryChargingManager(context);
                }
            }
        }
        return mBatteryChargingManager;
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // Work is moved onto Async's queue so the shared fields are updated in arrival order
            // off the main thread.
            Async.scheduleInQueue(new Runnable() {
                @Override
                public void run() {
                    String action = intent.getAction();
                    if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                        int plugType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                        switch (plugType) {
                            case BatteryManager.BATTERY_PLUGGED_AC:
                            case BatteryManager.BATTERY_PLUGGED_USB:
                            case BatteryManager.BATTERY_PLUGGED_WIRELESS: {
                                // Posts the start event and records the start level and time only
                                // on an unplugged-to-plugged transition. Repeated battery broadcasts
                                // while plugged do not re-post.
                                if (!mIsCharging) {
                                    EventBus.getDefault().post(new OnChargingStatusChanged(true));
                                    mChargingStartVolumePercent = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                                    mChargingStartTime = SystemClock.elapsedRealtime();
                                }
                                mIsCharging = true;
                                break;
                            }
                            // Any value other than AC, USB or wireless, including a missing extra
                            // (0), counts as not charging.
                            default: {
                                if (mIsCharging) {
                                    EventBus.getDefault().post(new OnChargingStatusChanged(false));
                                }
                                mIsCharging = false;
                            }
                        }
                        mChargingCurrentVolumePercent = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                        // Tenths of a degree, so 315 becomes 31.5.
                        mCurrentBatteryTemperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
                    }
                }
            });
        }
    };

    /**
     * If no charging was ever seen, mChargingStartTime is 0 and this returns the full time since
     * boot.
     */
    public long getChargingTime() {
        return SystemClock.elapsedRealtime() - mChargingStartTime;
    }

    /**
     * Can be negative if the level dropped since charging began. Before the first plug-in, the
     * start level is 0.
     */
    public int getChargingIncrement() {
        return mChargingCurrentVolumePercent - mChargingStartVolumePercent;
    }

    public int getCurrentChargingVolume() {
        return mChargingCurrentVolumePercent;
    }

    public float getCurrentTemperature() {
        return mCurrentBatteryTemperature;
    }

    public boolean isCharging() {
        return mIsCharging;
    }
}
