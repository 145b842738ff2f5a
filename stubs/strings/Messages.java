// Stand-in for the Kotlin runtime's string template of two numbers.
package strings;

public final class Messages {
    private Messages() {
    }

    /**
     * join(3, 2, "fromIndex: ", " > toIndex: ") gives "fromIndex: 3 > toIndex: 2".
     */
    public static String join(int first, int second, String prefix, String infix) {
        return prefix + first + infix + second;
    }
}
