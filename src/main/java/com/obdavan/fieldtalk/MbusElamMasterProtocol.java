package com.obdavan.fieldtalk;

import java.io.IOException;

/**
 * MODBUS ELAM master protocol adapter.
 *  
 */
public class MbusElamMasterProtocol extends MbusRtuMasterProtocol {
	private final static int MAX_ELAM_SLAVES = 2295;
	
	static String banner = "Copyright (c) 2004 Sample Vendor Inc.";
	static String ver = "$Revision: 1.1 $";
	
	public MbusElamMasterProtocol() {
		super(MAX_ELAM_SLAVES);
	}

	/**
	 * Unit IDs below 248 take the standard path. ELAM IDs send a four-byte request, and the reply
	 * is written back into sendBytes. That buffer is sized for a two-byte count plus two bytes per
	 * register: 10 registers need 22 bytes.
	 */
	protected void readRegisters(int functionCode, int unitId, int startRef, short[] dataArr, int dataType)
			throws IOException, BusProtocolException {
		byte[] sendBytes = new byte[(dataArr.length * 2) + 2];
		int bytesReceived;
		
		// Check if address is a regular MODBUS address first 
		if(unitId < 248) {
			super.readRegisters(functionCode, unitId, startRef, dataArr, dataType);
			return;
		}

		// Reject addresses outside the ELAM range
		if (unitId < 248 || unitId > MAX_ELAM_SLAVES)
			throw new IllegalArgumentException(
					"ELAM address out of range");

		// Without the 'zero origin' ELAM addressing flag set for this slave,
		// the start reference is one-based and gets shifted down by one
		startRef = ((slaveConfigFlagsArr[unitId] & 1) == 0) ? startRef - 1
				: startRef;

		// Validate reference range
		if (startRef < 0 || startRef >= 65536)
			throw new IllegalArgumentException(
					"Start reference out of range");

		// Validate array length
		if (dataArr.length <= 0 || dataArr.length > 2500)
			throw new IllegalArgumentException("Array length out of range");

		sendBytes[0] = (byte) (startRef >> 8);		// X2 indexing offset MSB
		sendBytes[1] = (byte) (startRef & 0xFF);	// X2 indexing offset LSB
		sendBytes[2] = (byte) (dataArr.length >> 8);		// I2 count MSB
		sendBytes[3] = (byte) (dataArr.length & 0xFF);	// I2 count LSB
		bytesReceived = deliverMessage(unitId, functionCode, sendBytes, 4, sendBytes, (dataArr.length * 2) + 2);
		if (bytesReceived == -1) // Protocol not open
			throw new EvaluationExpiredException();

		// The reply must start with a byte count equal to twice the register count, and its total
		// length must match exactly. For 10 registers that is a count of 20 and 22 bytes.
		if(((sendBytes[0] << 8) + (sendBytes[1] & 0xFF)) != (dataArr.length * 2) || bytesReceived != (dataArr.length * 2)+2)
			throw new InvalidReplyException();
		
		synchronized (dataArr) {
			for (int i = 0; i < dataArr.length; i++) {
				int j = i * 2;
				dataArr[i] = (short) ((sendBytes[j + 2] << 8)
						+ (sendBytes[j + 3] & 0xFF));
			}
		}
	}
	
}
