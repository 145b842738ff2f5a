// Stand-in for the Kotlin runtime's start frame of createCoroutineUnintercepted on a context.
package startframes;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import frames.ContinuationImpl;

public final class StartFrame extends ContinuationImpl {
    public StartFrame(Continuation completion, CoroutineContext context) {
        super(completion, context);
    }
}
