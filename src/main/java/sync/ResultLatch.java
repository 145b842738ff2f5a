package sync;

/**
 * TODO(store helper): the bounded wait for the store's replies.
 */
public final class ResultLatch {
    public void countDown() {
        throw new UnsupportedOperationException("TODO");
    }
}
