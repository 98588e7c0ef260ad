package com.obdavan.fieldtalk;

/**
 * Thrown when Modbus protocol error occurs.
 * 
 *	ILLEGAL DATA ADDRESS - 'The data address received in the query is not an allowable address for the server.'<br>
 *  This exception may be thrown by any MODBUS function code handling method<br>
 */
public class MbusIllegalAddressException extends MbusResponseException {

	/**
	 * Counts instances constructed since class load or the last resetCounter() call, shared across
	 * all threads.
	 */
	private static volatile long counter = 0;
	
	public MbusIllegalAddressException() {
		super();
		synchronized (MbusIllegalAddressException.class) {
			counter++;
		}
	}
	
	public static long getCounter() {
		return counter;
	}

	public static void resetCounter() {
		counter = 0;
	}
	
}
