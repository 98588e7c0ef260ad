/*
 * Holds the input and output streams that a messaging subclass uses, along with a total and a
 * success message counter whose getters and resetters all run under the object's lock.
 */
package com.obdavan.fieldtalk;

import com.obdavan.util.Logger;

import java.io.InputStream;
import java.io.OutputStream;

abstract class Messaging {
	static String banner = "Copyright (c) 2002-2003 Sample Vendor Corp.";
	static String ver = "$Revision: 1.1 $";

	protected InputStream inpStream;
	protected OutputStream outpStream;
    /**
     * Both counters are volatile so reads see the latest value, and the synchronized reset methods
     * set them back to zero.
     */
    protected volatile long totalCounter = 0;
	protected volatile long successCounter = 0;

	// hex dumps of sent and received frames
	protected Logger sendLogger = new Logger("SEND");
	protected Logger recvLogger = new Logger("RECV");

	public Messaging (InputStream inpStream, OutputStream outpStream) {
		this.inpStream = inpStream;
		this.outpStream = outpStream;
	}

	public synchronized long getTotalCounter ()
	{
		return totalCounter;
	}

	public synchronized void resetTotalCounter ()
	{
		totalCounter = 0;
	}

	public synchronized long getSuccessCounter ()
	{
		return successCounter;
	}

	public synchronized void resetSuccessCounter ()
	{
		successCounter = 0;
	}
}
