/*
 * Unchecked exception for event bus failures, with constructors for a message, a wrapped cause, or
 * both, each passed straight to RuntimeException.
 */
package base.event;

public class EventBusException extends RuntimeException {

    private static final long serialVersionUID = -2912559384646531479L;

    public EventBusException(String detailMessage) {
        super(detailMessage);
    }

    public EventBusException(Throwable throwable) {
        super(throwable);
    }

    public EventBusException(String message, Throwable cause) {
        super(message, cause);
    }

}
