// Stand-in for the Kotlin standard library's map helpers (initial capacity, putAll of pairs).
package maps;

import java.util.Map;

import tuples.ValuePair;

public final class MapHelpers {
    private MapHelpers() {
    }

    /**
     * A HashMap capacity that holds the expected number of entries without resizing.
     */
    public static int capacityFor(int expectedSize) {
        if (expectedSize < 0) {
            return expectedSize;
        }
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        if (expectedSize < (1 << 30)) {
            return (int) (expectedSize / 0.75f + 1.0f);
        }
        return Integer.MAX_VALUE;
    }

    public static void putAll(Map map, ValuePair[] pairs) {
        for (ValuePair pair : pairs) {
            map.put(pair.first, pair.second);
        }
    }
}
