/*
 * Event holding one mutable flag set from its constructor argument.
 */
package base.eventbus;

public class OnChargingStatusChanged {
    public boolean isCharging;

    public OnChargingStatusChanged(boolean isCharging) {
        this.isCharging = isCharging;
    }
}
