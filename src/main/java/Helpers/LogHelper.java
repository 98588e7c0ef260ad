/*
 * Small logging helpers that wrap a message for deferred logging through AppContext and join ints
 * into a space-separated string.
 */
package Helpers;

import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

public class LogHelper {
    /**
     * The message is logged only when the returned Runnable runs, not when it is built.
     */
    public static Runnable toRunnable(final String str) {
        return new Runnable() {
            @Override
            public void run() {
                AppContext.log(str);
            }
        };
    }

    /**
     * Each number is followed by a space, so (1, 2, 3) gives "1 2 3 " and no arguments give "".
     */
    public static String buildSeparatedString(int... array) {
        String res = "";
        for (int i : array)
            res += Integer.toString(i) + " ";
        return res;
    }
}
