/*
 * Linear search for any element of a list that a subclass-defined compare accepts against a given
 * value.
 */
package Helpers;

import java.util.List;

public abstract class ListSeeker<T1, T2> {
    protected abstract boolean compare(T1 t1, T2 t2);

    /**
     * Stops at the first match; an empty list yields false.
     */
    public final boolean seek(T1 t1, List<T2> list) {
        for (T2 t2 : list)
            if (compare(t1, t2))
                return true;
        return false;
    }
}
