/*
 * Mutable battery-state event: the constructor sets percent, charging flag and plug value, and
 * chained setters returning this fill percent, voltage, scale and temperature.
 */
package base.eventbus;

public class OnBatteryChange {
    /**
     * The false and -1 initializers are always replaced by the only constructor's arguments.
     */
    public boolean isCharging = false;
    public int voltage;
    public int chargePlug = -1;
    public int temperature;
    public int scale;
    public int mBatteryPercent;

    public OnBatteryChange(int batteryPercent, boolean isCharging, int chargePlug) {
        this.mBatteryPercent = batteryPercent;
        this.isCharging = isCharging;
        this.chargePlug = chargePlug;
    }

    public OnBatteryChange setPercent(int batteryPercent) {
        mBatteryPercent = batteryPercent;
        return this;
    }

    public OnBatteryChange setVoltage(int voltage) {
        this.voltage = voltage;
        return this;
    }

    /**
     * Returns the value set by the constructor or setPercent.
     */
    public int batteryPercent() {
        return mBatteryPercent;
    }

    public OnBatteryChange setScale(int scale) {
        this.scale = scale;
        return this;
    }

    public OnBatteryChange setTemperature(int temperature) {
        this.temperature = temperature;
        return this;
    }
}
