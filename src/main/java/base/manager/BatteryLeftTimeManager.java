package base.manager;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

import base.async.Async;
import base.model.BatteryDetailItemBean;
import base.money.charginglock.BatteryAvailableBase;
import base.money.charginglock.BatteryAvailableCalculator;
import base.util.BatteryUtil;
import base.util.ResourceUtil;

import com.raltanor.flashlight.caller.screen.show.ApplicationEx;
import com.raltanor.flashlight.caller.screen.show.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * Estimates remaining hours and minutes per usage scenario, from hardware power values and the
 * current signal and Bluetooth state.
 */
public class BatteryLeftTimeManager {

    // 待机
    public static final int BEAN_STANDBY = 1;
    // wifi
    public static final int BEAN_WIFI = 2;
    // 视频
    public static final int BEAN_VIDEO = 3;
    // 声音
    public static final int BEAN_AUDIO = 4;
    // GPS
    public static final int BEAN_GPS = 5;
    // 2g
    public static final int BEAN_2G = 6;
    // 3g
    public static final int BEAN_3G = 7;

    /**
     * The power-profile key whose value is an array indexed by CPU speed step, stored as one map
     * entry per step.
     */
    public static final String POWER_CPU_SPEEDS = "cpu.speeds";

    private HashMap<String, Double> mHashMapHardWareWalts;
    public SparseArray<BatteryDetailItemBean> mDataBeanSparseArray = new SparseArray<>();
    private TelephonyManager mTelephonyManager;
    private Context mContext;

    private int mCurrentSignalStrength = -1;
    private int mCurrentBluetoothState = -1;

    private static BatteryLeftTimeManager sInstance;

    private boolean mSimCardValid = true;

    /**
     * Not synchronized, unlike the other managers; the constructor also registers listeners.
     */
    public static BatteryLeftTimeManager getInstance() {
        if (sInstance == null) {
            sInstance = new BatteryLeftTimeManager();
        }
        return sInstance;
    }

    /**
     * Order matters: power values must be loaded before updateData computes times, and updateData
     * must see mSimCardValid, which initContent may still clear afterwards.
     */
    private BatteryLeftTimeManager() {
        mContext = ApplicationEx.getInstance().getApplicationContext();
        initialData();
        updateData();
        initContent();
    }

    // 通过反射读取PowerProfile类中POWER开头的public static final常量，获取各硬件的功耗值
    private void initialData() {

        mHashMapHardWareWalts = new HashMap<String, Double>();
        try {
            Class<?> powerProfileClass = Class.forName("com.android.internal.os.PowerProfile");
            Object powerProfile = powerProfileClass
                    .getConstructor(Context.class).newInstance(mContext);

            Field[] records = powerProfileClass.getDeclaredFields();
            for (Field record : records) {
                // Public static fields are read, final or not (some Android builds drop final).
                if (Modifier.isPublic(record.getModifiers()) && Modifier.isStatic(record.getModifiers())) {
                    String name = record.getName();
                    if (!name.startsWith("POWER")) {
                        continue;
                    }

                    if (powerProfile != null) {
                        try {
                            // The field is static, so the argument to get is ignored. The
                            // constant's value is the profile key.
                            String powerValueName = (String) record.get(name);
                            if (POWER_CPU_SPEEDS.equals(powerValueName)) {
                                int numSpeedSteps;
                                try {
                                    numSpeedSteps = BatteryUtil.getNumSpeedSteps(mContext);
                                } catch (Exception e) {
                                    // With the step count unknown, a single step is assumed,
                                    // giving one entry, "cpu.speeds0".
                                    numSpeedSteps = 1;
                                }
                                for (int i = 0; i < numSpeedSteps; i++) {
                                    mHashMapHardWareWalts.put(powerValueName + i, BatteryUtil.getTypeBatteryUsageValue(
                                            mContext, powerValueName, i));
                                }
                            } else {
                                mHashMapHardWareWalts.put(powerValueName, BatteryUtil.getTypeBatteryUsageValue(
                                        mContext, powerValueName));
                            }
                        } catch (IllegalAccessException | IllegalArgumentException | NoSuchMethodError e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initContent() {
        // 电话状态监听
        mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // SIM absent or unknown disables the signal listener here and drops the 2G and 3G entries
        // in updateData.
        if (mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT ||
                mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN) {
            mSimCardValid = false;
        }

        if (mSimCardValid) {
            mTelephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }

        // 蓝牙广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        mContext.registerReceiver(receiver, intentFilter);
    }

    /**
     * Rebuilds every entry from scratch. The array is public and filled in place, so readers on
     * other threads may briefly see it empty or partly filled.
     */
    public void updateData() {
        mDataBeanSparseArray.clear();

        // 浏览
        BatteryDetailItemBean bean = new BatteryDetailItemBean();
        // type selects the calculator profile in getAvailableTime; the sparse-array key is the
        // BEAN_ constant.
        bean.type = BatteryDetailItemBean.TYPE_STANDBY;
        bean.name = ResourceUtil.getString(R.string.browsing);
        bean.img = R.mipmap.ico_time_phone;
        getAvailableTime(bean);
        mDataBeanSparseArray.put(BEAN_STANDBY, bean);

        // wifi浏览
        BatteryDetailItemBean bean1 = new BatteryDetailItemBean();
        bean1.type = BatteryDetailItemBean.TYPE_WIFI;
        bean1.name = ResourceUtil.getString(R.string.wifi_browsing);
        bean1.img = R.mipmap.ico_time_wifi;
        getAvailableTime(bean1);
        mDataBeanSparseArray.put(BEAN_WIFI, bean1);

        // GPS导航
        BatteryDetailItemBean bean2 = new BatteryDetailItemBean();
        bean2.type = BatteryDetailItemBean.TYPE_GPS;
        // The GPS and audio entries get literal names and no icon, unlike the others.
        bean2.name = "gps";
        getAvailableTime(bean2);
        mDataBeanSparseArray.put(BEAN_GPS, bean2);

        // 听音乐
        BatteryDetailItemBean bean3 = new BatteryDetailItemBean();
        bean3.type = BatteryDetailItemBean.TYPE_AUDIO;
        bean3.name = "audio";
        getAvailableTime(bean3);
        mDataBeanSparseArray.put(BEAN_AUDIO, bean3);

        // 视频浏览
        BatteryDetailItemBean bean4 = new BatteryDetailItemBean();
        bean4.type = BatteryDetailItemBean.TYPE_VIDEO;
        bean4.name = ResourceUtil.getString(R.string.video_browsing);
        bean4.img = R.mipmap.ico_time_video;
        getAvailableTime(bean4);
        mDataBeanSparseArray.put(BEAN_VIDEO, bean4);

        if (mSimCardValid) {
            // 2g打电话
            BatteryDetailItemBean bean5 = new BatteryDetailItemBean();
            bean5.type = BatteryDetailItemBean.TYPE_2G;
            bean5.name = "2g";
            getAvailableTime(bean5);
            mDataBeanSparseArray.put(BEAN_2G, bean5);

            // 3g流量浏览
            BatteryDetailItemBean bean6 = new BatteryDetailItemBean();
            bean6.type = BatteryDetailItemBean.TYPE_3G;
            bean6.name = "3g";
            getAvailableTime(bean6);
            mDataBeanSparseArray.put(BEAN_3G, bean6);
        }
    }

    private void getAvailableTime(BatteryDetailItemBean item) {
        BatteryAvailableCalculator calculator = null;
        // Types without a case (TYPE_BLUETOOCH is unused here) leave hour and minute unchanged.
        switch (item.type) {
            case BatteryDetailItemBean.TYPE_STANDBY:
                calculator = new BatteryAvailableCalculator(mContext, mHashMapHardWareWalts,
                        new BatteryAvailableBase(1, 1, 2, 1, 1, 4, 1));
                break;
            case BatteryDetailItemBean.TYPE_BLUETOOCH:
                calculator = new BatteryAvailableCalculator(mContext, mHashMapHardWareWalts,
                        new BatteryAvailableBase(2, 2, 2, 0, 1, 4, 1));
                break;
            case BatteryDetailItemBean.TYPE_GPS:
                calculator = new BatteryAvailableCalculator(mContext, mHashMapHardWareWalts,
                        new BatteryAvailableBase(3, 0, 2, 1, 0, 4, 1));
                break;
            case BatteryDetailItemBean.TYPE_AUDIO:
                calculator = new BatteryAvailableCalculator(mContext, mHashMapHardWareWalts,
                        new BatteryAvailableBase(4, 1, 2, 1, 1, 4, 1));
                break;
            case BatteryDetailItemBean.TYPE_VIDEO:
                calculator = new BatteryAvailableCalculator(mContext, mHashMapHardWareWalts,
                        new BatteryAvailableBase(5, 0, 2, 1, 1, 4, 1));
                break;
            case BatteryDetailItemBean.TYPE_2G:
                calculator = new BatteryAvailableCalculator(mContext, mHashMapHardWareWalts,
                        new BatteryAvailableBase(7, 1, 2, 1, 1, 0, 1));
                break;
            case BatteryDetailItemBean.TYPE_3G:
                calculator = new BatteryAvailableCalculator(mContext, mHashMapHardWareWalts,
                        new BatteryAvailableBase(8, 0, 2, 1, 1, 2, 1));
                break;
            case BatteryDetailItemBean.TYPE_WIFI:
                calculator = new BatteryAvailableCalculator(mContext, mHashMapHardWareWalts,
                        new BatteryAvailableBase(9, 0, 2, 1, 1, 4, 3));
                break;
        }
        if (calculator != null) {
            // -1 means the value has not been received yet.
            String[] availableTimes = calculator.getAvaiableTimeInHH(mCurrentSignalStrength, mCurrentBluetoothState);
            // A one-element result means there is no hour/minute split, and the item keeps its
            // previous values.
            if (availableTimes.length != 1) {
                item.hour = Integer.valueOf(availableTimes[0]);
                item.minute = Integer.valueOf(availableTimes[1]);
            }
        }
    }

    public SparseArray<BatteryDetailItemBean> getDataSparseArray() {
        return mDataBeanSparseArray;
    }

    public BatteryDetailItemBean getStandbyBean() {
        return mDataBeanSparseArray.get(BEAN_STANDBY);
    }

    public BatteryDetailItemBean getWifiBean() {
        return mDataBeanSparseArray.get(BEAN_WIFI);
    }

    public BatteryDetailItemBean getVideoBean() {
        return mDataBeanSparseArray.get(BEAN_VIDEO);
    }

    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            // The GSM strength range is 0 to 31, or 99 when unknown.
            mCurrentSignalStrength = signalStrength.getGsmSignalStrength(); // 取值0~31
            // A recompute happens only once both signal and Bluetooth state are known, so the
            // first callback of each kind does not trigger one.
            if (mCurrentBluetoothState != -1) {
                Async.scheduleInQueue(new Runnable() {
                    @Override
                    public void run() {
                        updateData();
                    }
                });
            }
        }
    };

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing extra is stored as 0, which differs from -1, so it still counts as
                // known.
                mCurrentBluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                if (mCurrentSignalStrength != -1) {
                    Async.scheduleInQueue(new Runnable() {
                        @Override
                        public void run() {
                            updateData();
                        }
                    });
                }

            } else if (action.equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
                mCurrentBluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, 0);
                if (mCurrentSignalStrength != -1) {
                    Async.scheduleInQueue(new Runnable() {
                        @Override
                        public void run() {
                            updateData();
                        }
                    });
                }
            }
        }
    };

    /**
     * Each step is guarded separately so a failing unregister does not skip the other. The
     * telephony manager is cleared so a repeat call skips listen.
     */
    public void removeAllListener() {
        try {
            if (mTelephonyManager != null) {
                mTelephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                mTelephonyManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mContext.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
