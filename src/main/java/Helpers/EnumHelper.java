/*
 * Enum utilities based on ordinal order and identity.
 */
package Helpers;

public class EnumHelper {

    /**
     * Cycles forward through the constants: with three constants, ordinal 2 yields ordinal 0.
     */
    public static <T extends Enum> T next(T current, Class<T> clazz){
        int next = current.ordinal()+1;
        next = next % clazz.getEnumConstants().length; //loop back to 0
        return clazz.getEnumConstants()[next];
    }

    /**
     * Identity comparison is enough because each enum constant exists only once.
     */
    public static <T extends Enum> boolean isAmongst(T subject, T... others){
        for (T item: others) {
            if (subject == item){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the constant with the smallest ordinal among all the arguments.
     */
    public static <T extends Enum> T firstOf(T obj1, T obj2, T... args){
        obj1 = obj1.ordinal() < obj2.ordinal() ? obj1 : obj2;
        for(T o : args){
            obj1 = o.ordinal() < obj1.ordinal() ? o : obj1;
        }
        return obj1;
    }
}
