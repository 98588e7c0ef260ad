/*
 * Converts between uppercase ASCII hex digits and binary values: two digits make one byte, and
 * each nibble of a byte maps back to one digit.
 */
package com.obdavan.util;

public class HexCode {
	private static byte hexToNibble(byte oneChar) throws NumberFormatException {
		if (oneChar >= '0' && oneChar <= '9') {
			return (byte) (oneChar - '0');
		} else if (oneChar >= 'A' && oneChar <= 'F') {
			return (byte) (oneChar - 'A' + 10);
		} else 
			throw new NumberFormatException();
	}

	public static byte hexToByte(byte hi, byte lo) {
		return (byte) ((hexToNibble(hi) << 4) | hexToNibble(lo)); 
	}
	public static byte hiNibbletoHex(byte ch) {
		byte val = (byte) (ch >> 4);
		// The shift keeps the sign, so 0xA5 becomes 0xFA; the mask leaves 0x0A, giving 'A'.
		val &= (byte) 0x0f;
		if (val <= 9)
			return (byte) (val + '0');
		return (byte) (val + 'A' - 10);
	}
	
	public static byte loNibbletoHex(byte ch) {
		byte val = (byte) (ch & (byte) 0x0f);
		if (val <= 9)
			return (byte) (val + '0');
		return (byte) (val + 'A' - 10);
	}
}
