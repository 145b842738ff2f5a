// Stand-in for the Kotlin runtime's base class of lambda and callback objects.
package runtime;

public abstract class HandlerBase {
    public final int arity;

    public HandlerBase(int arity) {
        this.arity = arity;
    }
}
