/*
 * Carries no data; an instance is distinguished only by its class.
 */
package base.eventbus;

public class OnEmptyEvent {
    public OnEmptyEvent() {
    }
}
