// Stand-in for the Kotlin standard library's marker of a lazy value not computed yet.
package lang;

public final class UninitializedValue {
    public static final UninitializedValue INSTANCE = new UninitializedValue();

    private UninitializedValue() {
    }
}
