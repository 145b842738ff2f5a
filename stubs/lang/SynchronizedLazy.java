// Stand-in for the Kotlin standard library's synchronized lazy: the initializer runs once, under
// a lock.
package lang;

import kotlin.Lazy;
import kotlin.UNINITIALIZED_VALUE;
import kotlin.jvm.functions.Function0;

public final class SynchronizedLazy implements Lazy {
    private Function0 initializer;
    private volatile Object value = UNINITIALIZED_VALUE.INSTANCE;
    /**
     * Locks a private object, unlike Kotlin's default, which locks the Lazy instance itself.
     */
    private final Object lock = new Object();

    public SynchronizedLazy(Function0 initializer) {
        this.initializer = initializer;
    }

    @Override
    public Object getValue() {
        Object current = value;
        if (current != UNINITIALIZED_VALUE.INSTANCE) {
            return current;
        }
        synchronized (lock) {
            if (value == UNINITIALIZED_VALUE.INSTANCE) {
                value = initializer.invoke();
                initializer = null;
            }
            return value;
        }
    }

    @Override
    public boolean isInitialized() {
        return value != UNINITIALIZED_VALUE.INSTANCE;
    }
}
