package com.obdavan.util;

/**
 * Modbus RTU CRC-16 (polynomial 0xA001 reflected, initial value 0xFFFF). The frame carries the
 * low byte first.
 */
public class Crc16 {
	public static short calc(byte[] buffer, int length) {
		int crc = 0xFFFF;
		for (int i = 0; i < length; i++) {
			crc ^= buffer[i] & 0xFF;
			for (int bit = 0; bit < 8; bit++) {
				if ((crc & 1) != 0)
					crc = (crc >>> 1) ^ 0xA001;
				else
					crc >>>= 1;
			}
		}
		return (short) crc;
	}
}
