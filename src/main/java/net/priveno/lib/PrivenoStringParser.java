/*
 * Converts text to and from arrays of 16-bit registers. The packed forms store two 8-bit
 * characters per short, with the first character in either the high byte (MSB first) or the low
 * byte (LSB first), and they read back until the first zero byte. The uncompressed forms store one
 * character per short.
 */
package net.priveno.lib;

public class PrivenoStringParser {

    private PrivenoStringParser(){}

    /**
     * Here nRegs counts characters, not shorts: the array has nRegs/2 entries, and longer text is
     * cut to nRegs characters. Example: "ABC" with nRegs 4 gives {0x4241, 0x0043}.
     */
    private static short[] convertStringToShortArray_LSB_FIRST(String message, int nRegs){
        if(nRegs % 2 != 0) throw new ArithmeticException("Must be multiple of 2");
        if (message.length() > nRegs) message = message.substring(0, nRegs);
        short[] data = new short[nRegs/2];
        for (int i = 0, parity = 0; i < message.length() / 2; i++) {
            parity = 2 * i;
            // Each character is masked to its low byte, so characters above 0xFF lose their high
            // bits.
            data[i] = (short) ((short) (message.charAt(parity) & 0xff) | (short) (message.charAt(parity + 1) << 8 & 0xff00));
        }
        // With an odd length, the last character sits alone in the low byte. Its zero high byte
        // also ends the text when it is read back.
        if (message.length() % 2 != 0) {
            data[message.length() / 2] = (short) (message.charAt(message.length() - 1) & 0xff);
        }
        return data;
    }

    /**
     * Uses the same rules as the LSB version, but puts the first character in the high byte.
     * Example: "ABC" with nRegs 4 gives {0x4142, 0x4300}.
     */
    private static short[] convertStringToShortArray_MSB_FIRST(String message, int nRegs){
        if(nRegs % 2 != 0) throw new ArithmeticException("Must be multiple of 2");
        if (message.length() > nRegs) message = message.substring(0, nRegs);
        short[] data = new short[nRegs/2];
        for (int i = 0, parity = 0; i < message.length() / 2; i++) {
            parity = 2 * i;
            data[i] = (short) ((short) (message.charAt(parity) << 8 & 0xff00) | (short) (message.charAt(parity + 1) & 0xff));
        }
        if (message.length() % 2 != 0) {
            data[message.length() / 2] = (short) (message.charAt(message.length() - 1) << 8 & 0xff00);
        }
        return data;
    }

    /**
     * Reads the high byte and then the low byte of each short, stopping at the first zero byte.
     * Zero padding therefore never appears in the result.
     */
    private static String convertShortsArrayToString_MSB_FIRST(short[] data){
        String r = "";
        @SuppressWarnings("UnnecessaryLocalVariable")
        int length =  data.length;
        for (int i = 0; i < length; i++) {
            char msb = (char) ((data[i] >> 8) & 0xFF);
            char lsb = (char) (data[i] & 0xFF);

            if (msb == 0) {
                break;
            } else {
                r += msb;
            }
            if (lsb == 0) {
                break;
            } else {
                r += lsb;
            }
        }
        return r;
    }

    private static String convertShortsArrayToString_LSB_FIRST(short[] data){
        String r = "";
        @SuppressWarnings("UnnecessaryLocalVariable")
        int length =  data.length;
        for (int i = 0; i < length; i++) {
            // Uses the same logic as the MSB reader with the byte order swapped. Here msb means
            // the first character and lsb the second.
            char msb = (char) (data[i] & 0xFF);
            char lsb = (char) ((data[i] >> 8) & 0xFF);

            if (msb == 0) {
                break;
            } else {
                r += msb;
            }
            if (lsb == 0) {
                break;
            } else {
                r += lsb;
            }
        }
        return r;

    }

    /**
     * Keeps only the low byte of each short, one character per register, and ends at the first
     * zero.
     */
    public static String convertShortsArrayToString_UNCOMPRESSED(short[] data){
        String r = "";
        for (int i = 0; i < data.length; i++) {
            char msb = (char) (data[i]& 0xFF);
            if (msb == 0) {
                break;
            } else {
                r += msb;
            }
        }
        return r;
    }

    /**
     * Here nRegs counts shorts, and the output always has nRegs entries. Unused entries stay zero,
     * which the reader treats as the end. The full 16-bit char is stored, but reading keeps only
     * its low byte.
     */
    public static short[] convertStringsToShortArray_UNCOMPRESSED(String message, int nRegs) {
        short[] data = new short[nRegs];
        int size = Math.min(nRegs, message.length());
        for (int i = 0; i <size; i++) {
            data[i] = (short) (message.charAt(i));
        }
        return data;
    }

    /**
     * Text only reads back correctly if it was written with the same msb_first value.
     */
    public static String convertShortsArrayToString(boolean msb_first, short[] data) {
        return msb_first ? convertShortsArrayToString_MSB_FIRST(data) : convertShortsArrayToString_LSB_FIRST(data);
    }

    public static short[] convertStringToShortArray(boolean msb_first, String message, int nRegs) {
        return msb_first ? convertStringToShortArray_MSB_FIRST(message, nRegs) : convertStringToShortArray_LSB_FIRST(message, nRegs);
    }

}
