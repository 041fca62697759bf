package base.manager;

import de.greenrobot.event.EventBus;
import base.eventbus.OnBatteryChange;
import base.util.BatteryUtil;

import com.raltanor.flashlight.caller.screen.show.ApplicationEx;

/**
 * Battery figures cached from OnBatteryChange events. The design capacity is read once, when the
 * instance is created.
 */
public class BatteryCapacityManager {

    private static double sBatteryCapacity;
    private double mAvailBatteryCapacity;
    // 电池电量百分
    private int mBatteryAvailPercent;
    // 电池当前电压
    private int mBatteryVoltage;
    // 电池当前温度
    private int mBatteryTemperature;

    private static BatteryCapacityManager sInstance;

    public static BatteryCapacityManager getInstance() {
        if (sInstance == null) {
            synchronized (BatteryCapacityManager.class) {
                if (sInstance == null) {
                    sInstance = new BatteryCapacityManager();
                }
            }
        }
        return sInstance;
    }

    private BatteryCapacityManager() {
        // Must run before any event arrives, because onEventAsync scales by this value.
        sBatteryCapacity = BatteryUtil.getBatteryCapacity(ApplicationEx.getInstance());
        EventBus.getDefault().register(this);
    }

    /**
     * Unregistering here is only a fallback for collection, and a registered subscriber stays
     * reachable from the bus.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public static int capacity() {
        return (int) sBatteryCapacity;
    }

    public int getBatteryVoltage() {
        return mBatteryVoltage;
    }

    /**
     * Static accessors create the instance, and so register it, on first use.
     */
    public static int availBatteryCapacity() {
        return (int) getInstance().mAvailBatteryCapacity;
    }

    public static int availBatteryPercent() {
        return getInstance().mBatteryAvailPercent;
    }

    public int batteryTempereture() {
        return mBatteryTemperature;
    }

    /**
     * Runs off the main thread, and readers see plain fields without locking. For example, 40% of
     * 3000 mAh stores 1200.0, which availBatteryCapacity truncates to 1200.
     */
    public void onEventAsync(OnBatteryChange event) {
        mBatteryAvailPercent = event.batteryPercent();
        mAvailBatteryCapacity = mBatteryAvailPercent * sBatteryCapacity / 100;
        mBatteryVoltage = event.voltage;
        mBatteryTemperature = event.temperature;
    }

}
