/*
 * Call-end event carrying a fixed number plus mutable time and type, with INCOMING and OUTGOING
 * constants.
 */
package base.eventbus;

public class OnCallEndEvent {
    public static final int INCOMING = 0x1;
    public static final int OUTGOING = 0x2;

    public long time;
    public int type; //1 incoming 2 outgoing 3 missed
    public final String number;

    public OnCallEndEvent(String number) {
        this.number = number;
    }

}
