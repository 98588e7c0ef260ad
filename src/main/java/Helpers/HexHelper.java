/*
 * Turns bytes into two-digit hex text, with optional spaces between bytes and optional upper case.
 */
package Helpers;

public class HexHelper {

    public static String getHexFromBytesArray(byte[] bytesArr, boolean addSpaces, boolean useCaps){
        StringBuilder stringBuilder = new StringBuilder("");
        int lastPos = bytesArr.length-1;
        int i = 0;
        for(byte term: bytesArr){
            // Masking to 0..255 avoids the ffffff prefix toHexString gives for negative bytes;
            // single digits get a leading zero, so -1 becomes ff and 10 becomes 0a.
            int tempInt = term & 0xff;
            String byteHex = Integer.toHexString(tempInt);
            byteHex = byteHex.length() == 1 ? "0"+byteHex : byteHex;
            stringBuilder.append(byteHex);
            if(addSpaces) {
                // The counter advances only when spaces are on, and no space follows the last
                // byte.
                if (i++ < lastPos) {
                    stringBuilder.append(' ');
                }
            }
        }
        return useCaps ? stringBuilder.toString().toUpperCase() : stringBuilder.toString();
    }

    public static String getHexFromBytesArray(byte[] bytesArr){
        return getHexFromBytesArray(bytesArr,false, false);
    }
}
