// Stand-in for AndroidX's settable future inside CallbackToFutureAdapter's SafeFuture.
package futures;

import java.util.concurrent.CompletableFuture;

public final class FutureDelegate extends CompletableFuture<Object> {
    public boolean fail(Throwable error) {
        return completeExceptionally(error);
    }
}
