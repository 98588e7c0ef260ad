/*
 * Replaces an integer register's value with a default whenever its current reading lies outside
 * the given minimum and maximum.
 */
package CynoZa;

import Helpers.NumHelper;
import Helpers.SimpleAccess;

public class RegistersHelper {

    public static void ensureWithinRange(SimpleAccess<Integer> register, int min, int max, int defaultValue){
        if(!NumHelper.isWithin(register.read(), min, max)){
            register.write(defaultValue);
        }
    }
}
