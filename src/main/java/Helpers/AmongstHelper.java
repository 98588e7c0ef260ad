/*
 * Tests whether ref equals any of the given values; equals is called on ref, so ref must not be
 * null.
 */
package Helpers;

import android.support.annotation.NonNull;

public class AmongstHelper {
    private AmongstHelper(){}

    public static <T> boolean isAmongst(@NonNull T ref, T... others){
        for (T obj : others){
            if (ref.equals(obj)){
                return true;
            }
        }
        return false;
    }
}
