/*
 * Event with no fields, so its class alone identifies it.
 */
package base.eventbus;

public class OnScreenOn {
    public OnScreenOn() {
    }
}
