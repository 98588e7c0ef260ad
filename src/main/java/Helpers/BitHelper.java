/*
 * Tests bit pos (0 is the lowest) of the Integer the reader supplies; a null read counts as unset.
 */
package Helpers;

public class BitHelper {

    public static boolean read(SimpleReader<Integer> value, int pos){
        Integer raw = value.read();
        return raw != null && (raw & (1<<pos)) != 0;
    }
}
