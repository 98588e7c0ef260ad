/*
 * Wraps a serial port's input stream so reads can block for data only up to a timeout. The
 * constructor registers the object as the port's event listener, turning a listener clash into an
 * IOException. A data-available event, or a call to Interrupt, wakes any reader waiting on the
 * wrapped stream's monitor. Reading into a buffer waits once when nothing is buffered, returns 0
 * if still nothing arrived, and otherwise returns at most what is already available; close removes
 * the listener.
 */
package com.obdavan.util;

import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.TooManyListenersException;

// InputStream for SerialPort object
public class SerialInputStream extends InputStream implements SerialPortEventListener
{
	static String banner = "Copyright (c) 2003-2004 Example Widgets Inc.";
	static String ver = "$Revision: 1.1 $";

	private InputStream inpStream;
	private int timeOut;
	private SerialPort serPort;

	public SerialInputStream() {
		// Always throws, so every instance is tied to a port.
		throw new IllegalStateException();
	}
	public SerialInputStream(SerialPort port, int aTimeOut) throws IOException {
		try {
			inpStream = port.getInputStream();
			timeOut = aTimeOut;
			serPort = port;
			port.addEventListener(this);
			port.notifyOnDataAvailable(true);
		} catch (TooManyListenersException e) {
			throw new IOException("Too many serial port listeners");
		}
	}

	// InputStream use methods
	public int available() throws IOException {
		return inpStream.available();
	}
	public long skip(long aNumOfBytes) throws IOException {
		return inpStream.skip(aNumOfBytes);
	}
	public void close() throws IOException {
		serPort.removeEventListener();
		inpStream.close();
	}
	public int read(byte[] dst) throws IOException {
        return read(dst, 0, dst.length);
	}
	public int read() throws IOException {
		// Never waits: returns -1 when no byte is buffered.
		if (inpStream.available() < 1)
			return -1;
		return inpStream.read(); 
	}
	public int read(byte[] dst, int off, int len) throws IOException {
		synchronized (inpStream) {
			if (inpStream.available() < 1) {
				try {
					// A timeout of 0 waits until notified, with no time limit.
					inpStream.wait(timeOut);
				} catch (InterruptedException e) {
					// Just a notification, so need no processing
				}
			}
			int bytesToRead = inpStream.available(); 
			if (bytesToRead < 1) 
				return 0;					// SerialInputStream wait timeout
			if (bytesToRead > len)
			    return inpStream.read(dst, off, len);
			else
				return inpStream.read(dst, off, bytesToRead);  
		}
	}

	// Event control methods
	public void serialEvent(SerialPortEvent evt) {
		synchronized (inpStream) {
		    if (evt.getEventType() == SerialPortEvent.DATA_AVAILABLE)
		    	inpStream.notifyAll();
		}
	}
	public void Interrupt() {
		synchronized (inpStream) {
			inpStream.notifyAll();
		}
	}
}
