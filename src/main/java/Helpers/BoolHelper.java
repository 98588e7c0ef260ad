/*
 * Null-tolerant boolean checks on Boolean values and on readers that supply them: null is neither
 * true nor false, so isTrue and isFalse both return false for it.
 */
package Helpers;

public class BoolHelper {

    public static boolean isTrue(Boolean bool){
        return Boolean.TRUE.equals(bool);
    }

    public static boolean isTrue(SimpleAccess<Boolean> bool){
        return isTrue(bool.read());
    }

    /**
     * Vacuously true for an empty array.
     */
    public static boolean isAll(boolean[] arr, boolean target){
        for(boolean bool : arr){
            if (bool!=target){
                return false;
            }
        }
        return true;
    }

    /**
     * Short-circuits: readers after the first result that is not TRUE are never read.
     */
    public static boolean allTrue(SimpleReader<Boolean>... conditions){
        for (SimpleReader<Boolean> condition : conditions){
            if (!Boolean.TRUE.equals(condition.read())){
                return false;
            }
        }
        return true;
    }

    public static boolean isFalse(SimpleReader<Boolean> bool) {
        return Boolean.FALSE.equals(bool.read());
    }
}
