package CynoZa;

import Helpers.ArraysHelper;
import Helpers.BytesHelper;
import Helpers.HexHelper;
import Helpers.S;

import java.util.Arrays;
import java.util.zip.CRC32;

import net.priveno.focusapp.R;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

/**
 * This class is used to generate the label text from a read MAC address.
 * The first part indicate the BACnet vendor ID.
 * Then there's a "-".
 * Then, after appending a CRC to the MAC address and transforming the result using a BenoitTransformer
 * instance, we enter the result in hexadecimal.
 * */
public class PriveNo_QR_labelHelper{


    public static final int requestCode = 7;

    /**
     *
     * @param macAddress the MAC address, byte by byte.
     * @return the MAC address followed by the CRC32 of the vendor ID and the MAC address.
     * */
    public static byte[] getMACWithCRC(int BACnetVENDOR_ID, byte[] macAddress) {
        // The vendor ID only feeds the CRC and is not part of the returned bytes, so a label
        // checked against a different vendor ID fails in extractMac.
        byte[] versionAndMAC = ArraysHelper.mergeBytesArrays( BytesHelper.getBytesArrayFromInt( BACnetVENDOR_ID, false), macAddress );
        CRC32 crc = new CRC32();
        crc.update(versionAndMAC);
        // CRC32.getValue() is an unsigned 32-bit value held in a long, and the cast keeps its low
        // 32 bits.
        byte[] crcBytes__fromCRC32 = BytesHelper.getBytesArrayFromInt((int) crc.getValue(), false);

        byte[] macWithCrc = ArraysHelper.mergeBytesArrays(macAddress, crcBytes__fromCRC32);
        return macWithCrc;
    }

    /**
     * Checked exception, so callers of extractMac must handle a label whose CRC does not match.
     */
    public static class CRC_exception extends Exception{


        public CRC_exception(String message){
            super(message);
        }
    }

    /**
     * @return The MAC address, by itself, as extracted from the scanned QR label.
     * @throws CRC_exception if the 4 last bytes are not a CRC of the 6 first one (nominal MAC address).
     * @param scannedMac is converted by @see MacAddressHelper.getBytesFromString__macWithCRC
     * */
    public static byte[] extractMac(int BACnetVENDOR_ID, String scannedMac) throws CRC_exception {
        return extractMac(BACnetVENDOR_ID, MacAddressHelper.getBytesFromString__macWithCRC(scannedMac));
    }

    /**
     * @return The MAC address, by itself, as extracted from the scanned QR label.
     * @throws CRC_exception if the 4 last bytes are not a CRC of the 6 first one (nominal MAC address).
     * @param scannedMac is obtained by @see MacAddressHelper.getBytesFromString__macWithCRC
     * */
    public static byte[] extractMac(int BACnetVENDOR_ID, byte[] scannedMac) throws CRC_exception {
        // A null scan gives a null MAC instead of an exception.
        if (scannedMac == null){
            return null;
        }
        BenoitTransformer benoitTransformer = new BenoitTransformer();
        byte[] macWithCrc = scannedMac;
        // Undoes the byte reordering and bit flip from buildQRStringFromMacAddress before the
        // layout below is read.
        macWithCrc = benoitTransformer.deTransform(macWithCrc);


        AppContext.log(S.getString(R.string.ls_obtainedMacAddres));
        for (byte b : macWithCrc){
            AppContext.log(Integer.toHexString((0xFF) & b));
        }

        // The layout is 6 MAC bytes followed by 4 CRC bytes, matching getMACWithCRC only for a
        // 6-byte MAC.
        byte[] nominalMac = Arrays.copyOf(macWithCrc, 6);
        byte[] receivedCRCBytes = Arrays.copyOfRange(macWithCrc, 6, 10);
        byte[] versionBytes = BytesHelper.getBytesArrayFromInt(BACnetVENDOR_ID, false);


        AppContext.log(S.getString(R.string.versionBytes_s));
        for (byte b : versionBytes){
            AppContext.log(Integer.toHexString((0xFF) & b));
        }

        CRC32 crc = new CRC32();
        // This must use the same vendor bytes and the same order (vendor ID, then MAC) as
        // getMACWithCRC, or every label fails.
        crc.update(ArraysHelper.mergeBytesArrays(versionBytes,nominalMac));
        byte[] expectedCrcBytes = BytesHelper.getBytesArrayFromInt((int) crc.getValue(), false);

        int count = 0;
        boolean CRC_check_passed = true;

        for(byte crcByte: receivedCRCBytes){
            if (crcByte != expectedCrcBytes[count]){
                CRC_check_passed = false;
                break;
            }
            count++;
        }

        if(!CRC_check_passed) {
            throw new PriveNo_QR_labelHelper.CRC_exception(
                    S.getString(R.string.s_badCRC) + HexHelper.getHexFromBytesArray(receivedCRCBytes)
                    + " "+ S.getString(R.string.expected, S.F.ACS) + HexHelper.getHexFromBytesArray(expectedCrcBytes));
        }

        return nominalMac;
    }

    /**
     * Generates the string of the QR label.
     * @return the label text for the given MAC address.
     * */
    public static String buildQRStringFromMacAddress(int BACnetVENDOR_ID, byte[] macAddress) {
        // The label is the prefix string, the decimal vendor ID, "-", then the transformed MAC and
        // CRC in hex.
        return S.getString(R.string.priveno_noCaps) + Integer.toString(BACnetVENDOR_ID) + "-" +
                HexHelper.getHexFromBytesArray(
                new BenoitTransformer().transform(
                getMACWithCRC(BACnetVENDOR_ID, macAddress)));
    }

    /**
     * Reorders the bytes following {@link #order} and flips all their bits.
     * deTransform reverses transform.
     * */
    private static class BenoitTransformer{

        /**
         * A permutation of 0..9. transform puts input byte order[i] in slot i, for example res[0]
         * = ~in[3], and deTransform writes slot i back to order[i]. A repeated index would make
         * the two stop being inverses.
         */
        final int[] order =        {3, 7,  1, 5, 2, 0,8,6,9,4};

        byte[] transform(byte[] a_in){
            // The output has the input's length. Input shorter than 10 bytes throws, and bytes
            // past index 9 stay zero.
            byte[] res = new byte[a_in.length];
            int count = 0;

            for(int innerCount : order){
                // ~ widens the byte to an int, and the mask and cast keep the low 8 bits, so 0x12
                // becomes 0xED. Flipping twice restores the byte.
                res[count] = (byte)((0xFF) & ~a_in[innerCount]); // All bits in integers are flipped.
                count++;
            }

            return res;
        }

        byte[] deTransform(byte[] a_rec){
            byte[] res = new byte[a_rec.length];
            int count = 0;

            for(int innerCount : order){
                res[innerCount] = (byte)((0xFF) & ~a_rec[count]); // All bits in integers are flipped.
                count++;
            }

            return res;
        }

    }

}
