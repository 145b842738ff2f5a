// Stand-in for the Kotlin ContinuationInterceptor: a context element found under InterceptorKey.
package continuations;

public interface ContinuationInterceptor extends CoroutineContext {
    @Override
    default Object get(Object key) {
        return key == InterceptorKey.INSTANCE ? this : null;
    }
}
