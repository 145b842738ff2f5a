// Stand-in for the Kotlin runtime's Ref.ObjectRef: a mutable holder of one value.
package bridge;

public final class RefHolder {
    public Object value;
}
