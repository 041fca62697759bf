/*
 * Data-free event; receivers can tell it apart only by type.
 */
package base.eventbus;

public class OnScreenOff {
    public OnScreenOff() {
    }
}
