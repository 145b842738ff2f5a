// Stand-in for AndroidX's CallbackToFutureAdapter.SafeFuture: the future a completer resolves;
// cancelling it tells the resolver through the completer's cancellation future.
package futures;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Lacks SafeFuture's addListener (no ListenableFuture).
 */
public final class CompleterFuture implements Future<Object> {
    /**
     * Held strongly; AndroidX's SafeFuture keeps its completer through a WeakReference.
     */
    public final FutureCompleter completer;
    public final FutureDelegate delegate = new FutureDelegate();

    public CompleterFuture(FutureCompleter completer) {
        this.completer = completer;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        boolean cancelled = delegate.cancel(mayInterruptIfRunning);
        if (cancelled && completer.cancellation != null) {
            completer.cancellation.complete(null);
        }
        return cancelled;
    }

    @Override
    public boolean isCancelled() {
        return delegate.isCancelled();
    }

    @Override
    public boolean isDone() {
        return delegate.isDone();
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        return delegate.get();
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return delegate.get(timeout, unit);
    }
}
