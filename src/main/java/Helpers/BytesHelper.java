/*
 * Packs and unpacks long values as little-endian sequences of bytes or shorts, and builds byte
 * arrays from ints or hex text. The concat methods put element 0 in the lowest bits, and the
 * deconcat methods take the lowest bits first. Only the last element is sign-extended when
 * concatenating, so the result is signed in the total width of the input.
 */
package Helpers;

import java.util.Iterator;
import java.util.List;

public class BytesHelper {

    static final int BYTES_IN_LONG = 8;
    static final int BYTES_IN_INTEGER = 4;
    //bytes to long
    //each bytes segment is constructed with a number of 8bits terms

    public static Long concatBytesToLong(byte[] bytes){
        long retVal = 0;
        int shiftVal = 0;
        for(byte term:bytes){
            // Every byte but the last is masked to 0..255, and the last keeps its sign: {0x34,
            // 0x12} gives 0x1234, while {0x00, 0x80} gives -32768.
            long extendedTerm = (shiftVal + 8 < bytes.length * 8) ? (term & 0xffL) : term;
            retVal |= (extendedTerm << shiftVal);
            shiftVal += 8;
        }
        return retVal;
    }

    public static Long concatShortsToLong(short[] shorts){
        long retVal = 0;
        int shiftVal = 0;
        for(short term: shorts){
            // Same rule in 16-bit steps: all shorts but the last are masked to 0..65535.
            long extendedTerm = (shiftVal + 16 < shorts.length * 16) ? (term & 0xffffL) : term;
            retVal |= extendedTerm << shiftVal;
            shiftVal += 16;
        }
        return retVal;
    }

    public static byte[] deconcatLongToBytes(long src, int dstCapacity){
        byte[] retVal = new byte[dstCapacity];

        int shiftVal = 0;
        for(int i=0; i<retVal.length; i++){
            // An arithmetic shift followed by narrowing keeps bits shiftVal to shiftVal+7. For a
            // capacity above 8, Java takes shift counts modulo 64, so byte 8 repeats byte 0.
            byte segment = (byte) (src >> shiftVal);
            retVal[i] = segment;
            shiftVal += 8;
        }
        return retVal;
    }

    public static short[] deconcatLongToShorts(long src, int dstCapacity){
        short[] retVal = new short[dstCapacity];

        int shiftVal = 0;
        for(int i=0; i<retVal.length; i++){
            // Same extraction in 16-bit steps, lowest short first.
            short segment = (short) (src >> shiftVal);
            retVal[i] = segment;
            shiftVal+=16;
        }
        return retVal;
    }

    public static byte[] getBytesArrayFromInt(int input, boolean isLittleEndian){
        byte[] retVal = new byte[BYTES_IN_INTEGER];
        for(int i=0;i<BYTES_IN_INTEGER;i++){
            int byteMask = 0xff << (i*8);
            // The signed shift doesn't matter, because the cast below keeps only the low eight
            // bits.
            int isolatedByte = (input & byteMask) >> (i*8);
            byte castedByte = (byte) isolatedByte;
            // Little-endian puts the lowest byte first: 0x01020304 gives {04,03,02,01}, otherwise
            // {01,02,03,04}.
            retVal[isLittleEndian ? i:(BYTES_IN_INTEGER -i-1)] = castedByte;
        }
        return retVal;
    }

    public static byte[] getBytesFromHexString(String input){
        byte[] retVal = new byte[input.length()/2];
        // Reads two hex digits per byte, so "0aff" gives {10, -1}. An odd-length input makes
        // charAt throw on the lone last digit, and a non-hex digit makes parseInt throw
        // NumberFormatException.
        for(int i = 0; i<input.length(); i+=2) {
            String charDuo = new String(new char[]{input.charAt(i), input.charAt(i + 1)});
            int termInts = Integer.parseInt(charDuo,16);
            termInts = termInts & 0xff;
            byte term = (byte) termInts;
            retVal[i/2] = term;
        }
        return retVal;
    }

    /**
     * Keeps only the low eight bits of each int, so 256 becomes 0 and 255 becomes -1.
     */
    public static byte[] convertFromIntArray(int[] sourceInputs){
        byte[] retVal = new byte[sourceInputs.length];
        int i = 0;
        for(int sourceInput : sourceInputs){
            sourceInput &= 0xff;
            retVal[i++] = (byte) sourceInput;
        }
        return retVal;
    }

    /**
     * Same conversion for a list, unboxing each element as it goes.
     */
    public static byte[] convertFromIntArray(List<Integer> sourceInputs){
        byte[] retVal = new byte[sourceInputs.size()];
        int i = 0;
        for(int sourceInput : sourceInputs){
            sourceInput &= 0xff;
            byte term = (byte) sourceInput;
            retVal[i++] = term;
        }
        return retVal;
    }
}
