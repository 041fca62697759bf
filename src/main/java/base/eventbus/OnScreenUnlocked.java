/*
 * Empty event class; it holds no state beyond its type.
 */
package base.eventbus;

public class OnScreenUnlocked {
    public OnScreenUnlocked() {
    }
}
