package com.obdavan.fieldtalk;

/**
 * Thrown when Modbus protocol error occurs.
 * 
 *	ILLEGAL DATA VALUE - 'A value in the request data field is not an allowable value for server'<br>
 *  This exception may be thrown by any MODBUS function code handling method<br>
 */
public class MbusIllegalValueException extends MbusResponseException {

	/**
	 * Counts instances constructed since class load or the last resetCounter() call, shared across
	 * all threads.
	 */
	private static volatile long counter = 0;
	
	public MbusIllegalValueException() {
		super();
		synchronized (MbusIllegalValueException.class) {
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
