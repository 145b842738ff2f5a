// Stand-in for the Kotlin runtime's restricted start frame (for restricted suspension, whose
// context is always the empty one).
package startframes;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import frames.BaseContinuationImpl;

public final class RestrictedStartFrame extends BaseContinuationImpl {
    public RestrictedStartFrame(Continuation completion) {
        // Kotlin's constructor checks that completion's context is the empty one; none is checked
        // here.
        super(completion);
    }

    @Override
    public CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }
}
