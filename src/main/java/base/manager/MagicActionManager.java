package base.manager;

import android.content.Intent;

import base.activity.KeppAliveActivity;
import base.async.Async;
import de.greenrobot.event.EventBus;
import base.eventbus.OnCallEndEvent;
import base.eventbus.OnChargingStatusChanged;
import base.eventbus.OnHomeKeyPressed;
import base.eventbus.OnScreenOff;
import base.eventbus.OnScreenUnlocked;
import base.money.batterysave.BatterySaveActivity;
import base.money.batterysave.BatterySavePopupView;
import base.money.chargingmonitor.BatteryRemainActivity;
import base.money.chargingmonitor.BatteryRemainPopupView;
import base.money.chargingmonitor.ChargingStatusActivity;
import base.money.chargingmonitor.ChargingStatusPopupView;
import base.money.endcall.EndCallPopuview;
import base.money.endcall.EndCallsActivity;
import base.util.CommonUtil;
import base.util.DateUtil;

import com.raltanor.flashlight.caller.screen.show.ApplicationEx;
import com.raltanor.flashlight.caller.screen.show.manager.LocalStorageManager;

/**
 * Subscribes to bus events and decides whether to show a full-screen activity or a popup after
 * calls, unplugging, unlock or home presses.
 */
public class MagicActionManager {

    private static MagicActionManager sInstance;

    public static MagicActionManager getInstance() {
        if (sInstance == null) {
            synchronized (MagicActionManager.class) {
                if (sInstance == null) {
                    sInstance = new MagicActionManager();
                }
            }
        }
        return sInstance;
    }

    private MagicActionManager() {
        EventBus.getDefault().register(this);
    }

    /**
     * Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK.
     */
    public void onEventAsync(OnScreenOff event) {
        Intent intent = new Intent(ApplicationEx.getInstance(), KeppAliveActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ApplicationEx.getInstance().startActivity(intent);
    }

    /**
     * The gates are ordered cheapest first: the user switch, then the user check, then the
     * one-hour delay since first install.
     */
    public void onEventAsync(final OnCallEndEvent event) {

        boolean enable = LocalStorageManager.getBoolean("end_call_switch", true);
        if (!enable) {
            return;
        }

        if (!ApplicationEx.getInstance().isFacebookUser()) {
            return;
        }

        if (!reachedMagicActionDelayTime()) {
            return;
        }

        // On vendors flagged by CommonUtil an activity is used; otherwise a popup is built on the
        // UI thread, since views must be created there.
        if (CommonUtil.isSpecialVendor()) {
            Intent intent = new Intent(ApplicationEx.getInstance(), EndCallsActivity.class);
            intent.putExtra(EndCallsActivity.NUMBER, event.number);
            intent.putExtra(EndCallsActivity.CALL_TYPE, event.type);
            intent.putExtra(EndCallsActivity.TIME, event.time);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ApplicationEx.getInstance().startActivity(intent);
        } else {
            Async.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    EndCallPopuview mEndCallMainView = new EndCallPopuview(ApplicationEx.getInstance());
                    mEndCallMainView.NUMBER = event.number;
                    mEndCallMainView.CALL_TYPE = event.type;
                    mEndCallMainView.TIME = event.time;
                    mEndCallMainView.show();
                }
            });
        }
    }

    public void onEventAsync(OnChargingStatusChanged event) {

        if (!reachedMagicActionDelayTime()) {
            return;
        }

        // Only unplugging (isCharging false) leads on; plugging in is ignored.
        if (event.isCharging) {
            return;
        }

        // The remaining-time screen's own menu turns this off.
        if (!LocalStorageManager.getBoolean("charging_remain_switch", true)) {
            return;
        }

        // Skipped while the keyguard is locked.
        if (CommonUtil.isKeyguardLocked(ApplicationEx.getInstance())) {
            return;
        }

        if (!ApplicationEx.getInstance().isFacebookUser()) {
            return;
        }

        if (CommonUtil.isSpecialVendor()) {
            Intent intent = new Intent(ApplicationEx.getInstance(), BatteryRemainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ApplicationEx.getInstance().startActivity(intent);
        } else {
            Async.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BatteryRemainPopupView mBatteryRemainView = new BatteryRemainPopupView(ApplicationEx.getInstance());
                    mBatteryRemainView.show();
                }
            });
        }
    }

    public void onEventAsync(OnScreenUnlocked event) {

        // Only one prompt is shown per unlock. The charging status is tried only when the
        // battery-save prompt was not shown.
        if (!showBatterySave()) showChargingStatus();
    }

    public void onEventAsync(OnHomeKeyPressed event) {

        // Long presses of home never prompt.
        if (event.longPress) {
            return;
        }

        if (!showBatterySave()) showChargingStatus();
    }

    private boolean showBatterySave() {

        if (!reachedMagicActionDelayTime()) {
            return false;
        }

        if (!ApplicationEx.getInstance().isFacebookUser()) {
            return false;
        }

        boolean enable = LocalStorageManager.getBoolean("save_battery_enable", true);
        if (!enable) {
            return false;
        }

        long now = System.currentTimeMillis();
        long lastTimeShowBatterySave = LocalStorageManager.getLong("last_time_battery_save", 0);
        // At most once per hour (3,600,000 ms). This method does not write last_time_battery_save,
        // so the limit holds only if the shown view or activity updates it.
        if (now - lastTimeShowBatterySave > DateUtil.HOUR) {
            if (CommonUtil.isSpecialVendor()) {
                Intent intent = new Intent(ApplicationEx.getInstance(), BatterySaveActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ApplicationEx.getInstance().startActivity(intent);
            } else {
                Async.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BatterySavePopupView mBatterySaveView = new BatterySavePopupView(ApplicationEx.getInstance());
                        mBatterySaveView.show();
                    }
                });
            }
            return true;
        }

        return false;
    }

    private boolean showChargingStatus() {

        if (!reachedMagicActionDelayTime()) {
            return false;
        }

        if (!ApplicationEx.getInstance().isFacebookUser()) {
            return false;
        }

        if (!LocalStorageManager.getBoolean("charging_status_switch", true)) {
            return false;
        }

        // Creates the charging manager, and registers its receiver, on first call. Its state is
        // empty until a battery broadcast is processed.
        if (!BatteryChargingManager.getInstance(ApplicationEx.getInstance()).isCharging()) {
            return false;
        }

        // Requires more than 30 s since charging started.
        if (BatteryChargingManager.getInstance(ApplicationEx.getInstance()).getChargingTime()
                <= 30000L) {
            return false;
        }

        long now = System.currentTimeMillis();
        long lastTimeShowChargingMonitor = LocalStorageManager.getLong("last_time_show_charging_monitor", 0);
        // Limited to once per 30 minutes (1,800,000 ms), by the same stored-timestamp rule as the
        // battery-save prompt.
        if (now - lastTimeShowChargingMonitor > DateUtil.HALF_HOUR) {
            if (CommonUtil.isSpecialVendor()) {
                Intent intent = new Intent(ApplicationEx.getInstance(), ChargingStatusActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ApplicationEx.getInstance().startActivity(intent);
            } else {
                Async.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ChargingStatusPopupView mChargingStatusView = new ChargingStatusPopupView(ApplicationEx.getInstance());
                        mChargingStatusView.show();
                    }
                });
            }
            return true;
        }

        return false;
    }

    /**
     * True only after more than one hour has passed since the first install time recorded by
     * UserInfoManager. Nothing is shown during that first hour.
     */
    private boolean reachedMagicActionDelayTime() {
        long firstInstallTime = UserInfoManager.getFirstInstallLocalTime();
        return System.currentTimeMillis() - firstInstallTime > DateUtil.HOUR;
    }
}
