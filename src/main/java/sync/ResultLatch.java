/*
 * A single-count latch: the first countDown opens it for good, and later ones change nothing.
 */
package sync;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The bounded wait for one reply of the store app.
 */
public final class ResultLatch {
    private final CountDownLatch latch = new CountDownLatch(1);

    public void countDown() {
        latch.countDown();
    }

    /**
     * Returns false when no reply came within the given milliseconds.
     */
    public boolean await(long millis) throws InterruptedException {
        // Returns true at once if the reply came before the wait began.
        return latch.await(millis, TimeUnit.MILLISECONDS);
    }
}
