package base.event;

/**
 * A link of PendingPostQueue.
 */
final class PendingPost {
    PendingPost next;
}
