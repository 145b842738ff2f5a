// Stand-in for kotlinx.coroutines' DispatchedContinuation: resumes its continuation through the
// dispatcher.
package dispatch;

import continuations.Continuation;
import continuations.CoroutineContext;

import dispatchers.CoroutineDispatcher;

public final class DispatchedContinuation implements Continuation {
    public final CoroutineDispatcher dispatcher;
    public final Continuation continuation;

    public DispatchedContinuation(CoroutineDispatcher dispatcher, Continuation continuation) {
        this.dispatcher = dispatcher;
        this.continuation = continuation;
    }

    @Override
    public CoroutineContext getContext() {
        return continuation.getContext();
    }

    @Override
    public void resumeWith(Object result) {
        dispatcher.dispatch(getContext(), () -> continuation.resumeWith(result));
    }
}
