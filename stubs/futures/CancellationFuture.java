// Stand-in for AndroidX's cancellation future of a Completer: it completes when the future the
// completer resolves is cancelled, so the resolver can stop its work.
package futures;

import java.util.concurrent.CompletableFuture;

public final class CancellationFuture extends CompletableFuture<Object> {
}
