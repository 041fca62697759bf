/*
 * Estimates how long the battery lasts in one usage mode. getAvaiableTimeInHH asks getCurrentDraw
 * for the summed mA of the mode's parts and getBatteryLeft for the mAh left, then splits left /
 * draw hours into whole hours and minutes. Every draw goes through value(), so a missing key or a
 * null map counts as 0 mA. The charge level is read on each call from the sticky battery
 * broadcast, so each estimate follows the current charge.
 */
package base.money.charginglock;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import base.manager.BatteryCapacityManager;

import java.util.Map;

/**
 * How long the battery that is left lasts in one way of use: the mode's parts (screen, CPU,
 * Bluetooth, GPS, radio, Wi-Fi, audio or video) select power-profile draws in mA, and their sum
 * divides the mAh left.
 */
public class BatteryAvailableCalculator {

    private Context mContext;
    /**
     * Power-profile draws keyed by names such as "screen.on"; may be null, which value() treats as
     * all zeros.
     */
    private Map<String, Double> mPowerValues;
    /**
     * The mode's fields are read on every call, so a change to this object shows in the next
     * estimate.
     */
    private BatteryAvailableBase mMode;

    public BatteryAvailableCalculator(Context context, Map<String, Double> powerValues, BatteryAvailableBase mode) {
        mContext = context;
        mPowerValues = powerValues;
        mMode = mode;
    }

    /**
     * @param signalStrength GSM signal 0 to 31, -1 while unknown
     * @param bluetoothState BluetoothAdapter state, -1 while unknown
     * @return {hours, minutes}, or one element when the draw or the battery left is unknown
     */
    public String[] getAvaiableTimeInHH(int signalStrength, int bluetoothState) {
        double draw = getCurrentDraw(signalStrength, bluetoothState);
        double left = getBatteryLeft();
        // A zero draw would divide by zero, and a zero charge gives no time; either case returns
        // the single "0".
        if (draw <= 0 || left <= 0) {
            return new String[]{"0"};
        }
        // Example: 1500 mAh left at 250 mA is 6.0 h, 360 minutes, giving {"6", "0"}. The cast
        // truncates, so 1000 mAh at 300 mA gives 200 minutes, {"3", "20"}.
        long minutes = (long) (left / draw * 60);
        return new String[]{String.valueOf(minutes / 60), String.valueOf(minutes % 60)};
    }

    /**
     * mAh left: the charge level of the sticky battery broadcast times the profile's capacity.
     */
    private double getBatteryLeft() {
        // Registering a null receiver returns the last sticky battery broadcast without
        // subscribing to later ones; null means none is available.
        Intent battery = mContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 0;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        double capacity = value("battery.capacity");
        // When the profile has no positive battery.capacity, BatteryCapacityManager supplies it.
        if (capacity <= 0) {
            capacity = BatteryCapacityManager.capacity();
        }
        // Example: level 45 of scale 100 with 3000 mAh gives 1350 mAh. A non-positive scale gives
        // 0 instead of dividing by it.
        return scale <= 0 ? 0 : capacity * level / scale;
    }

    private double getCurrentDraw(int signalStrength, int bluetoothState) {
        double draw = 0;
        if (mMode.modeScreen == BatteryAvailableBase.MODE_SCREEN_ON) {
            // at half brightness
            draw += value("screen.on") + value("screen.full") / 2;
        } else if (mMode.modeScreen == BatteryAvailableBase.MODE_SCREEN_UNKNOW) {
            draw += value("screen.on");
        }

        if (mMode.modeCPU == BatteryAvailableBase.MODE_CPU_IDLE) {
            draw += value("cpu.idle");
        } else if (mMode.modeCPU == BatteryAvailableBase.MODE_CPU_AWAKE) {
            draw += value("cpu.awake");
        } else if (mMode.modeCPU == BatteryAvailableBase.MODE_CPU_ACTIVE) {
            // The active CPU adds its draw on top of the awake draw.
            draw += value("cpu.awake") + value("cpu.active");
        }

        // Bluetooth counts when the mode says on, or when the mode is unknown and the live adapter
        // state is on or connected; -1 matches neither.
        if (mMode.modeBluetooth == BatteryAvailableBase.MODE_BLUETOOTH_ON
                || (mMode.modeBluetooth == BatteryAvailableBase.MODE_BLUETOOTH_UNKNOW
                && (bluetoothState == BluetoothAdapter.STATE_ON || bluetoothState == BluetoothAdapter.STATE_CONNECTED))) {
            draw += value("bluetooth.on");
        }

        if (mMode.modeGPS == BatteryAvailableBase.MODE_GPS_ON) {
            draw += value("gps.on");
        }

        // An unknown radio mode counts as on once any signal strength has been reported, that is,
        // anything but -1.
        if (mMode.modeRadio == BatteryAvailableBase.MODE_RADIO_ON
                || (mMode.modeRadio == BatteryAvailableBase.MODE_RADIO_UNKOWN && signalStrength != -1)) {
            draw += value("radio.on");
        } else if (mMode.modeRadio == BatteryAvailableBase.MODE_RADIO_SCANNING) {
            draw += value("radio.scanning");
        } else if (mMode.modeRadio == BatteryAvailableBase.MODE_RADIO_ACTIVE) {
            draw += value("radio.active");
        }

        // An unknown Wi-Fi mode is counted like on; available adds the active draw to the on draw.
        if (mMode.modeWIFI == BatteryAvailableBase.MODE_WIFI_ON || mMode.modeWIFI == BatteryAvailableBase.MODE_WIFI_UNKNOW) {
            draw += value("wifi.on");
        } else if (mMode.modeWIFI == BatteryAvailableBase.MODE_WIFI_AVAILABLE) {
            draw += value("wifi.on") + value("wifi.active");
        }

        // At most one of audio or video DSP draw is added.
        if (mMode.modeAvailable == BatteryAvailableBase.AVAILABLE_MODE_DSP_AUDIO) {
            draw += value("dsp.audio");
        } else if (mMode.modeAvailable == BatteryAvailableBase.AVAILABLE_MODE_DSP_VIDEO) {
            draw += value("dsp.video");
        }
        return draw;
    }

    /**
     * Looks up one draw; a null map or an absent key gives 0.
     */
    private double value(String key) {
        Double value = mPowerValues == null ? null : mPowerValues.get(key);
        return value == null ? 0 : value;
    }
}
