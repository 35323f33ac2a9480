/*
 * Static helpers for sorted primitive arrays and array sizing. The two binary searches return the
 * found index, or the bitwise complement of the insertion point when the value is absent. The
 * sizing methods round a requested length up to a size derived from a power of two.
 */
package app.collections;

import kotlin.jvm.internal.Intrinsics;

public abstract class ArrayUtils {

    public static final int[] EMPTY_INTS = new int[0];

    public static final long[] EMPTY_LONGS = new long[0];

    public static final Object[] EMPTY_OBJECTS = new Object[0];

    /**
     * Searches the first size elements, which must be sorted ascending. For example, searching 4
     * in {1,3,5} moves lo to 2, then hi to 1, and returns ~2 = -3.
     */
    public static final int binarySearchInts(int[] array, int size, int value) {
        Intrinsics.checkNotNullParameter(array, "array");
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            // The unsigned shift keeps the midpoint correct even if lo + hi overflows int.
            int mid = (lo + hi) >>> 1;
            int midVal = array[mid];
            if (midVal < value) {
                lo = mid + 1;
            } else if (midVal <= value) {
                return mid;
            } else {
                hi = mid - 1;
            }
        }
        return ~lo;
    }

    public static final int binarySearchLongs(long[] array, int size, long value) {
        Intrinsics.checkNotNullParameter(array, "array");
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            long midVal = array[mid];
            if (midVal < value) {
                lo = mid + 1;
            } else if (midVal <= value) {
                return mid;
            } else {
                hi = mid - 1;
            }
        }
        return ~lo;
    }

    public static final boolean equalObjects(Object a, Object b) {
        return Intrinsics.areEqual(a, b);
    }

    /**
     * Returns the smallest (2^i - 12) that is at least size, for i from 4 upward, or size itself
     * if none fits. For example, 40 skips 4 and 20 and returns 52.
     */
    public static final int idealByteArraySize(int size) {
        for (int i = 4; i < 32; i++) {
            int bytes = (1 << i) - 12;
            if (size <= bytes) {
                return bytes;
            }
        }
        return size;
    }

    public static final int idealIntArraySize(int size) {
        // Scales to bytes and back, so a size of 10 gives 40 bytes, then 52, then 13 ints.
        return idealByteArraySize(size * 4) / 4;
    }

    public static final int idealLongArraySize(int size) {
        return idealByteArraySize(size * 8) / 8;
    }
}
