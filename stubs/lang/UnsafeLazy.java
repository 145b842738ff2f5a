// Stand-in for the Kotlin standard library's lazy without thread safety.
package lang;

import kotlin.Lazy;
import kotlin.UNINITIALIZED_VALUE;
import kotlin.jvm.functions.Function0;

public final class UnsafeLazy implements Lazy {
    public Function0 initializer;
    /**
     * value starts null here, not UNINITIALIZED_VALUE as in Kotlin.
     */
    public Object value;

    @Override
    public Object getValue() {
        if (value == UNINITIALIZED_VALUE.INSTANCE) {
            value = initializer.invoke();
            initializer = null;
        }
        return value;
    }

    @Override
    public boolean isInitialized() {
        return value != UNINITIALIZED_VALUE.INSTANCE;
    }
}
