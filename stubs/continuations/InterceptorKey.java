// Stand-in for the Kotlin ContinuationInterceptor.Key.
package continuations;

public final class InterceptorKey {
    public static final InterceptorKey INSTANCE = new InterceptorKey();

    private InterceptorKey() {
    }
}
