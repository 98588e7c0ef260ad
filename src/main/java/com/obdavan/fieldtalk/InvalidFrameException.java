package com.obdavan.fieldtalk;

/**
 * InvalidFrameException is thrown by protocol implementations
 * that validate received frames (e.g. ASCII).
 */

public class InvalidFrameException extends BusProtocolException
{
	/**
	 * Separate from the parent's counter, so one new object raises both counts.
	 */
	private static volatile long counter;

	public InvalidFrameException()
	{
		super();
		synchronized (InvalidFrameException.class) {
			counter++;
		}
	}

	/** returns total number of exception objects created */
	public static long getCounter(){ return counter; }

	/** resets the static exception counter */
	public static void resetCounter(){ counter = 0; }
}
