// Stand-in for the Kotlin runtime's ContinuationImpl: a frame with its own context, which caches
// its intercepted form.
package frames;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public class ContinuationImpl extends BaseContinuationImpl {
    private final CoroutineContext context;
    /**
     * Not computed here; Kotlin's intercepted() asks the context's interceptor.
     */
    public Continuation intercepted;

    public ContinuationImpl(Continuation completion, CoroutineContext context) {
        super(completion);
        this.context = context;
    }

    @Override
    public CoroutineContext getContext() {
        return context;
    }
}
