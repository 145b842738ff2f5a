// Stand-in for the Kotlin runtime's array iterator factory.
package runtime;

public final class ArrayIterators {
    private ArrayIterators() {
    }

    public static ArrayIterator iterate(Object[] array) {
        Checks.checkParameterNotNull("array", array);
        return new ArrayIterator(array);
    }
}
