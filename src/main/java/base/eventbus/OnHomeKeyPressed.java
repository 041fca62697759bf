/*
 * Event whose longPress flag starts false; setLongPress sets it and returns this.
 */
package base.eventbus;

public class OnHomeKeyPressed {
    public boolean longPress;

    public OnHomeKeyPressed setLongPress() {
        longPress = true;
        return this;
    }
}
