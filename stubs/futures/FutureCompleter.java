// Stand-in for AndroidX's CallbackToFutureAdapter.Completer: completes, fails or cancels the future
// it was made for.
package futures;

public final class FutureCompleter {
    public Object tag;
    public CompleterFuture future;
    public CancellationFuture cancellation;

    public boolean set(Object value) {
        // Null future throws; AndroidX's Completer returns false instead.
        return future.delegate.complete(value);
    }

    public boolean setException(Throwable error) {
        return future.delegate.fail(error);
    }

    public boolean setCancelled() {
        return future.delegate.cancel(true);
    }
}
