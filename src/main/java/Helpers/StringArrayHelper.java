/*
 * Builds string arrays, either numbered labels or strings looked up from resource ids through S or
 * through a formatter the caller gives.
 */
package Helpers;

import android.support.annotation.StringRes;

public class StringArrayHelper {
    /**
     * Both ends are inclusive: ("Item ", 1, 3) gives Item 1, Item 2, Item 3. An end one below
     * start gives an empty array, and anything lower throws NegativeArraySizeException.
     */
    public static String[] getNumeratedArray(String prefix, int start, int end) {
        String ret[] = new String[end - start + 1];
        for (int i = 0; i < ret.length; i++)
            ret[i] = prefix + (start + i);
        return ret;
    }

    /**
     * The same flags apply to every entry.
     */
    public static String[] fromResources(int[] array, S.F... args) {
        String[] ret = new String[array.length];
        for (int i = 0; i < array.length; i++)
            ret[i] = S.getString(array[i], args);
        return ret;
    }


    public static String[] fromResources(StringFormatter stringFormatter, int... resourceIds) {
        String[] ret = new String[resourceIds.length];
        for (int i = 0; i < ret.length; i++)
            ret[i] = stringFormatter.format(resourceIds[i]);
        return ret;
    }


    public interface StringFormatter {
        String format(@StringRes int id);
    }

}
