// Stand-in for kotlinx.coroutines' CoroutineDispatcher: an interceptor that runs blocks.
package dispatchers;

import continuations.ContinuationInterceptor;
import continuations.CoroutineContext;

public abstract class CoroutineDispatcher implements ContinuationInterceptor {
    public abstract void dispatch(CoroutineContext context, Runnable block);
}
