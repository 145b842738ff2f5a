// Stand-in for the Kotlin coroutine context: elements looked up by key.
package continuations;

public interface CoroutineContext {
    Object get(Object key);
}
