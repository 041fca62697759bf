/*
 * Turns a battery-changed broadcast into one OnBatteryChange event on the default EventBus,
 * carrying level, a charging flag, plug type, voltage, scale and temperature in whole degrees.
 */
package base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import de.greenrobot.event.EventBus;
import base.eventbus.OnBatteryChange;

public class BatteryChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // 当前电池电压
        int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        // 获得当前电量
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        // 得到电池状态：
        // BatteryManager.BATTERY_STATUS_CHARGING–充电状态
        // BatteryManager.BATTERY_STATUS_DISCHARGING–放电状态
        // BATTERY_STATUS_NOT_CHARGING–未充电
        // BATTERY_STATUS_FULL–充满电
        // BATTERY_STATUS_UNKNOWN–未知状态
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // 获得最大电量
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // 获取当前电池温度值
        int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        // Integer division truncates toward zero: 367 tenths gives 36, and -5 gives 0.
        int mTemperature = temperature / 10;// 将十分之一摄氏度转成摄氏度
        // FULL counts as charging just like CHARGING; DISCHARGING, NOT_CHARGING, UNKNOWN and a
        // missing status (-1) give false.
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;

        // -1 when the extra is missing; 0 means unplugged.
        int plugType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

        // Level is sent unscaled next to scale, so level 50 with scale 100 means 50%, and a
        // missing scale arrives as -1.
        EventBus.getDefault()
                .post(new OnBatteryChange(level, charging, plugType)
                        .setVoltage(voltage)
                        .setScale(scale)
                        .setTemperature(mTemperature));
    }

}
