package base.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import base.receiver.BatteryChangeReceiver;
import base.receiver.CallReceiver;
import base.receiver.HomeWatcherReceiver;
import base.receiver.ScreenStatusChangeReceiver;

import com.raltanor.flashlight.caller.screen.show.ApplicationEx;

/**
 * Process-wide holder of the screen, home-key, call and battery receivers. Registration happens
 * once, in the constructor, and nothing here unregisters them.
 */
public class BaseBroadcastReceiverManager {

    private ScreenStatusChangeReceiver mScreenReceiver;
    private HomeWatcherReceiver mHomeWatcher;
    private CallReceiver mCallReceiver;
    private BroadcastReceiver mBatteryReceiver;

    private static BaseBroadcastReceiverManager sInstance;

    /**
     * Double-checked creation, so receivers are registered at most once even when first called
     * from several threads. The context passed on later calls is ignored.
     */
    public static BaseBroadcastReceiverManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (BaseBroadcastReceiverManager.class) {
                if (sInstance == null) {
                    sInstance = new BaseBroadcastReceiverManager(context);
                }
            }
        }
        return sInstance;
    }

    private BaseBroadcastReceiverManager(Context context) {
        registerBroadcastReceiver(context);
    }

    private void registerBroadcastReceiver(Context context) {
        mScreenReceiver = new ScreenStatusChangeReceiver();
        IntentFilter filter = new IntentFilter();
        // The high priority only affects ordered broadcasts; it places this receiver ahead of
        // lower-priority ones for those.
        filter.setPriority(90000);
        filter.addAction(Intent.ACTION_SCREEN_ON); // 屏幕点亮
        filter.addAction(Intent.ACTION_SCREEN_OFF); // 屏幕锁屏
        filter.addAction(Intent.ACTION_USER_PRESENT); // 屏幕解锁
        // Vendor cover actions are included so cover open/close events reach the same receiver as
        // screen on/off.
        filter.addAction("com.samsung.cover.OPEN"); // 三星手机翻盖
        filter.addAction("com.samsung.ssrm.COVER_OPEN");
        filter.addAction("com.huawei.android.cover.STATE"); // 华为翻盖状态
        filter.addAction("com.lge.android.intent.action.ACCESSORY_COVER_EVENT"); // 乐金电子手机翻盖

        context.registerReceiver(mScreenReceiver, filter);

        // home
        mHomeWatcher = new HomeWatcherReceiver();
        // The home-key filter comes from the receiver class itself, so its actions are defined in
        // one place.
        context.registerReceiver(mHomeWatcher, HomeWatcherReceiver.getHomeWatcherFilter());

        // 电话广播
        mCallReceiver = new CallReceiver();
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter1.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        // The call and battery receivers are bound to the application object rather than the
        // passed context, so they are tied to the process lifetime.
        ApplicationEx.getInstance().registerReceiver(mCallReceiver, filter1);

        // 电池广播
        mBatteryReceiver = new BatteryChangeReceiver();
        ApplicationEx.getInstance().registerReceiver(mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

}
