/*
 * Enumerates four thread mode constants with no fields or methods of their own.
 */
package base.event;

public enum ThreadMode {
    PostThread,
    MainThread,
    BackgroundThread,
    Async,
}
