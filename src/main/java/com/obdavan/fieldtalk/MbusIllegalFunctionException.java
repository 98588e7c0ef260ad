package com.obdavan.fieldtalk;

/**
 * Thrown when Modbus protocol error occurs.
 * 
 * 	ILLEGAL FUNCTION - 'The function code received in the query is not an allowable action for the server<br>
 *  This exception may be thrown by any MODBUS function code handling method<br>
 */
public class MbusIllegalFunctionException extends MbusResponseException {

	/**
	 * Counts instances constructed since class load or the last resetCounter() call, shared across
	 * all threads.
	 */
	private static volatile long counter = 0;
	
	public MbusIllegalFunctionException() {
		super();
		synchronized (MbusIllegalFunctionException.class) {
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
