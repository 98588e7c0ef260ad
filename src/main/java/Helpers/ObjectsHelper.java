/*
 * Null-aware equality, plus a pre-check for comparators that settles any comparison involving null
 * by throwing a PreCompareThrow that carries the result. Callers run preCompNull first and catch
 * PreCompareThrow to return its res. They compare the values themselves only when the check
 * returns normally.
 */
package Helpers;

public class ObjectsHelper {
    private ObjectsHelper() {

    }

    public static boolean equals(Object x, Object y) {
        // Two nulls are equal through ==; a null x with a non-null y is unequal.
        return x == y || (x != null && x.equals(y));
    }




    /**
     * Carries a compare-style result (negative, zero or positive) out of preCompNull.
     */
    public static class PreCompareThrow extends Throwable {
        public final int res;

        public PreCompareThrow(int res) {
            this.res = res;
        }
    }

    /**
     * takes every negative conditions possible and throws the appropriate result if we have a null
     */
    public static <T> void preCompNull(boolean reverse, T x1, T x2) throws PreCompareThrow {
        // With reverse false, (null, "a") throws 1 so null sorts after, ("a", null) throws -1 and
        // (null, null) throws 0; reverse flips the sign of the first two.
        if (x1 == null && x2 == null)
            throw new PreCompareThrow(0);
        final int isGreater = (reverse) ? -1 : 1;
        if (x1 == null)
            throw new PreCompareThrow(isGreater);
        if (x2 == null)
            throw new PreCompareThrow(-isGreater);
    }

}
