/*
 * Converts MAC addresses between forms: six values taken from int arrays, Integer lists or
 * NetScheduler config entries become uppercase hex with optional double-space separators. Byte
 * arrays become lowercase hex, and strings convert back to bytes through BytesHelper.
 */
package CynoZa;

import Helpers.BytesHelper;

import java.util.List;

import net.priveno.focusapp.model.NetScheduler;

public class MacAddressHelper {
    private MacAddressHelper() {
    }

    /**
     * Reads exactly the first six entries and pads each to two hex digits: {12, 250, 3, 0, 0, 40}
     * gives "0CFA03000028", or "0C  FA  03  00  00  28" with spaces. Values above 255 yield longer
     * groups.
     */
    public static String readMacAddressForIntArray(boolean withSpaces, int[] _mac) {
        String str = "";
        for (int i = 0; i < 6; i++) {
            String hex = Integer.toHexString(_mac[i]);
            if (hex.length() <= 1)
                hex = "0".concat(hex);

            str = str.concat(hex);

            if (withSpaces && i != 5)
                str = str.concat("  ");
        }

        return str.toUpperCase();
    }

    public static String readMacAddressForIntArray(boolean withSpaces, List<Integer> _mac) {
        if (_mac == null)
            return null;

        // Null entries become 0 and a short list leaves zeros at the end; the list may hold at
        // most six entries, since nums has six slots.
        int[] nums = new int[6];
        for (int i = 0; i < _mac.size(); i++) {
            Integer n = _mac.get(i);
            nums[i] = n == null ? 0 : n;
        }

        return readMacAddressForIntArray(withSpaces, nums);
    }

    /**
     * Masking with 0xFF maps negative bytes to 0..255; a single space follows every byte,
     * including the last, so {0x0C, 0xFA} gives "0c fa ".
     */
    public static String readMacAddressForByteArray(boolean withSpaces, byte[] _mac) {
        String out = "";
        for (byte d : _mac) {
            int v = d & 0xFF;
            out = out.concat(String.valueOf(hexArray[v >>> 4]));
            out = out.concat(String.valueOf(hexArray[v & 0x0F]));
            if (withSpaces) out = out.concat(" ");
        }
        return out;
    }

    private final static char[] hexArray = "0123456789abcdef".toCharArray();

    //0C FA 03 00 00 28
    //0CFA03000028
    public static String removeSpacesToMacString(String macAddress) {
        // Double spaces split into empty pieces that append nothing, so the two-space form
        // collapses too.
        String[] spl = macAddress.split(" ");
        StringBuilder sb = new StringBuilder();
        for (String n : spl) {
            sb.append(n);
        }
        return sb.toString();
    }

    public static String byteToHex(byte b) {
        // Indexes the digit table directly, so only b from 0 to 15 returns a single digit.
        return String.valueOf(hexArray[b]);
    }

    public static byte[] getBytesFromString__macWithCRC(String str) {
        // Any length other than 20 returns null; otherwise the whole string is handed to
        // BytesHelper.
        if (str.length() != 20)
            return null;
        return BytesHelper.getBytesFromHexString(str);
    }

    public static String readMacAddressFromNetSched(NetScheduler netSched, boolean withSpaces) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {

            String h = Integer.toHexString(netSched.getConfigValue(netSched.INDEX_MACaddress[i]));
            if (h.length() <= 1)
                h = "0".concat(h);

            sb.append(h);

            if (withSpaces && i != 5)
                sb.append("  ");
        }

        return sb.toString().toUpperCase();
    }

    public static byte[] getBytesArrayFromNetSched(NetScheduler netSched) {
        String macString = readMacAddressFromNetSched(netSched, false);
        return BytesHelper.getBytesFromHexString(macString);
    }

    /**
     * Inserts one space after every second character except at the end: "0CFA03" gives "0C FA 03",
     * and an odd length like "ABC" gives "AB C".
     */
    public static String splitWithSpaces(String macAddress__withoutSpaces) {

        StringBuilder sb = new StringBuilder();
        int len_1 = macAddress__withoutSpaces.length() - 1;
        for (int i = 0; i < macAddress__withoutSpaces.length(); i++) {
            sb.append(macAddress__withoutSpaces.charAt(i));
            if (i % 2 == 1 && i != len_1)
                sb.append(' ');
        }

        return sb.toString();
    }
}
