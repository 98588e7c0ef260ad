package com.obdavan.fieldtalk;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Class: 		MODBUS Messaging
 * <p>
 * Transmits and returns a typical MODBUS transaction after sending and validating
 * according to the message specified by the caller.  This class is non-public to
 * MODBUS user-applications.
 * <p>
 * Superclass of serial and TCP-IP MODBUS messaging objects.
 */
abstract  class MbusMessaging extends Messaging {

	static String banner = "Copyright (c) 2002-2003 Sample Vendor Inc.";
	static String ver = "$Revision: 1.1 $";
	
  /**
   * Volatile, so a timeout changed from another thread is seen by a transfer in progress.
   */
  protected volatile long timeOut;
  /**
   * Volatile, so a reassignment is visible to other threads.
   */
  protected volatile Thread workerThread;
  protected long lastCharSentTime;
  protected int pollDelay;
  

  /**
   * Constructor: 	MODBUS messaging
   * <p>
   * Stores the IO streams, response timeout and poll delay, and records the
   * creating thread as the worker thread.
   * 
   * @param input the input stream
   * @param output the output stream
   * @param timeOut response timeout period 
   * @param pollDelay the poll delay
   */
	public MbusMessaging(InputStream input, OutputStream output, int timeOut, int pollDelay) {
		super(input, output);
		lastCharSentTime = 0;
		this.pollDelay = pollDelay;
		// Records the thread that constructs the messenger, which need not be the thread that
		// later calls transceiveMessage.
		workerThread = Thread.currentThread();
		this.timeOut = (long) timeOut;
	}

	/**
	 * transaction
	 * 
	 * @param address
	 * @param function
	 * @param sendDat
	 * @param sendLen
	 * @param retDat
	 * @param orTO
	 * @throws IOException
	 * @throws BusProtocolException
	 * @return int
	 */
	public abstract int transceiveMessage(int address, int function, byte[] sendDat, int sendLen, byte[] retDat, int orTO)
			throws IOException, BusProtocolException;

}
