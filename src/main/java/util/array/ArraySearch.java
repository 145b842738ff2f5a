/*
 * Binary search over the first size entries of ascending int or long arrays, plus shared empty
 * arrays.
 */
package util.array;

import kotlin.jvm.internal.Intrinsics;

public abstract class ArraySearch {

    public static final Object[] EMPTY_OBJECTS = new Object[0];

    /**
     * Argument order differs from binarySearchLongs: size, target, then array. With duplicates,
     * whichever matching index is probed first is returned.
     */
    public static final int binarySearchInts(int size, int target, int[] array) {
        Intrinsics.checkNotNullParameter(array, "array");
        int mid = size - 1;
        int lo = 0;
        while (lo <= mid) {
            // The unsigned shift keeps the midpoint correct even if the sum of the two bounds
            // overflows int.
            int hi = (lo + mid) >>> 1;
            int val = array[hi];
            if (val < target) {
                lo = hi + 1;
                continue;
            }
            if (val > target) {
                mid = hi - 1;
                continue;
            }
            return hi;
        }
        // A miss returns the bitwise complement of the insertion point. For example, searching 5
        // in [1,3,7] leaves lo at 2 and returns -3, and a size of 0 returns -1.
        return ~lo;
    }

    public static final int binarySearchLongs(long[] array, int size, long target) {
        Intrinsics.checkNotNullParameter(array, "array");
        int mid = size - 1;
        int lo = 0;
        while (lo <= mid) {
            int hi = (lo + mid) >>> 1;
            long val = array[hi];
            if (val < target) {
                lo = hi + 1;
                continue;
            }
            if (val > target) {
                mid = hi - 1;
                continue;
            }
            return hi;
        }
        // Like the int version, a miss gives ~lo, so ~result recovers the insertion index.
        return ~lo;
    }

    public static final int[] EMPTY_INTS = new int[0];
}
