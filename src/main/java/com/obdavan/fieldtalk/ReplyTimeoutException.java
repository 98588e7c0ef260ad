package com.obdavan.fieldtalk;

/**
 * This exception will be generated if the reply of the slave times out.
 */
public class ReplyTimeoutException extends BusProtocolException {

	/**
	 * Static, so a single count is shared by every connection in the process.
	 */
	private static volatile long counter = 0;

	public ReplyTimeoutException() {
		synchronized (ReplyTimeoutException.class) {
			counter++;
		}
	}

	public ReplyTimeoutException(Exception internalException) {
		super(internalException);
		synchronized (ReplyTimeoutException.class) {
			counter++;
		}
	}

	public static long getCounter()
	{
		return counter;
	}

	public static void resetCounter()
	{
		counter = 0;
	}
}
