// Stand-in for the Kotlin Continuation.
package continuations;

public interface Continuation {
    CoroutineContext getContext();

    void resumeWith(Object result);
}
