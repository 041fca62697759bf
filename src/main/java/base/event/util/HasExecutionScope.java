package base.event.util;

/** Provides super type access to setExecutionScope*/
public interface HasExecutionScope {
    public Object getExecutionScope();
    /**
     * The scope is an untyped Object; both sides must agree on its type.
     */
    public void setExecutionScope(Object executionScope);
}
