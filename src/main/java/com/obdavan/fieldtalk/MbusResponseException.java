package com.obdavan.fieldtalk;

/** There is a standard Modbus method to report in a response frame information (a <em>Modbus
 * exception response</em>) that the slave could not process the request because of problems related
 * to the request itself, such as use of function codes not implemented, too big or too small
 * address of specified data, invalid data value, etc.
 * <br><br>This is not a protocol error hence no retry of the same request is justified.
 * @see MbusMessaging
 */
public class MbusResponseException extends BusProtocolException {
	/**
	 * Counts the instances created by either constructor until resetCounter sets it back to zero.
	 */
	private static volatile long counter;
	/** Constructor just increases static exception counter.
	 * @see MbusResponseException
	 * @see #getCounter()
	 */
	public MbusResponseException() {
		synchronized (MbusResponseException.class) {
			++counter;
		}
		return;
	}
	/** Constructor just increases static exception counter and creates description string from modbus exception code.
	 * @param exceptionResponse modbus exception code from slave
	 * @see MbusResponseException
	 * @see #getCounter()
	 */
	public MbusResponseException(byte exceptionResponse) {
		// The message shows the code as a signed byte. For example, 6 shows as "Exception response
		// 6" and 0x81 shows as -127.
		super("Exception response " + exceptionResponse);
		synchronized (MbusResponseException.class) {
			++counter;
		}
		return;
	}
	/** Get exception occurrences count
	 * @return Number of exceptions created so far
	 * @see MbusResponseException
	 */
	public static long getCounter() {
		return counter;
	}
	/** Reset exception occurrences count
	 * @see MbusResponseException
	 */
	public static void resetCounter() {
		counter = 0;
	}
}
