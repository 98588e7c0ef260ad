/*
 * Null-safe equality: two nulls are equal, and a null never equals a non-null.
 */
package Helpers;

public class EqualHelper {

    public static boolean isEqual(Object o1, Object o2){
        if (o1 == null){
            return o2 == null;
        }else {
            return o1.equals(o2);
        }
    }
}
