// Stand-in for the Kotlin standard library's synchronized lazy: the initializer runs once, under
// a lock.
package lang;

import kotlin.jvm.functions.Function0;

public final class SynchronizedLazy implements Lazy {
    private Function0 initializer;
    private volatile Object value = UninitializedValue.INSTANCE;
    private final Object lock = new Object();

    public SynchronizedLazy(Function0 initializer) {
        this.initializer = initializer;
    }

    @Override
    public Object getValue() {
        Object current = value;
        if (current != UninitializedValue.INSTANCE) {
            return current;
        }
        synchronized (lock) {
            if (value == UninitializedValue.INSTANCE) {
                value = initializer.invoke();
                initializer = null;
            }
            return value;
        }
    }

    @Override
    public boolean isInitialized() {
        return value != UninitializedValue.INSTANCE;
    }
}
