/*
 * Integer clamping and single-bit tests.
 */
package Helpers;

public class MathHelper {
    /**
     * Clamps x into [min, max] before the int cast, so minMax(5000000000L, 0, 100) returns 100.
     */
    public static int minMax(long x, int min, int max) {
        return (int) Math.max(min, Math.min(max, x));
    }

    /**
     * readBit(6, 1) is true because 6 is binary 110.
     */
    public static boolean readBit(int value, int bit) {
        return (value & (1 << bit)) != 0;
    }
}
