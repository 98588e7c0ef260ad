/*
 * Integer membership and range checks, plus an in-place absolute value on a SimpleAccess holder.
 */
package Helpers;

public class NumHelper {
    public static boolean isAmongst(int a, int... array) {
        for (int i : array)
            if (a == i)
                return true;
        return false;
    }

    /**
     * Uses only the first and last elements as inclusive bounds and ignores the ones between; an
     * empty array throws ArrayIndexOutOfBoundsException.
     */
    public static boolean isAmongstIndexesRange(int a, int[] indexes) {
        return isWithin(a, indexes[0], indexes[indexes.length - 1]);
    }

    /**
     * A null value is left as is; Integer.MIN_VALUE stays negative because Math.abs overflows for
     * it.
     */
    public static void reWriteAbs(SimpleAccess<Integer> holder) {
        Integer val = holder.read();
        if (val != null)
            holder.write(Math.abs(val));
    }

    /**
     * Inclusive on both ends: isWithin(5, 1, 5) is true.
     */
    public static boolean isWithin(int src, int reference, int precision) {
        return src >= reference && src <= precision;
    }

}
