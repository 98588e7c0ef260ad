/*
 * Opens an RTU serial master: the baud rate sets the frame delay, 8 data bits are required, and
 * the superclass opens the port. The buffer sizes, RTS and DTR are then set, and the port is
 * wrapped in a SerialInputStream that feeds a new MbusRtuMessaging messenger. Interrupt asks for
 * the port to close and interrupts that stream.
 */
package com.obdavan.fieldtalk;

import com.obdavan.util.SerialInputStream;

import gnu.io.PortInUseException;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;

public class MbusRtuMasterProtocol extends MbusSerialMasterProtocol
		implements SerialPortEventListener {

	private static final int DATABITS_7 = 7;
	static String banner = "Copyright (c) 2002-2004 Sample Vendor Inc.", ver = "$Revision: 1.1 $";

	private SerialInputStream mySerialInputStream;

	public MbusRtuMasterProtocol() {
		super();
	}

	protected MbusRtuMasterProtocol(int dataBits) {
		super(dataBits);
	}

	public void openProtocol(String portName, int baudRate, int dataBits,
			int parity, int stopBits) throws IOException,
			PortInUseException, UnsupportedCommOperationException {
		synchronized (this) {
			// set delay between messages :
			// four character frames silence
			final double frameSilence = 11000.0 / (float) baudRate * 4.0;
			final int frameDelay;
			if (frameSilence <= 1) {
				frameDelay = 1;
			} else {
				frameDelay = (int) (frameSilence + 0.5);
			}
			// This is checked before the superclass opens the port, so a rejected call leaves no
			// port open.
			if (dataBits != 8) {
				throw new IllegalArgumentException(
						"RTU protocol needs 8 databits");
			}
			// throws IOException, PortInUseException, UnsupportedCommOperationException
			super.openProtocol(portName, baudRate, dataBits, parity, stopBits);
			logger.println("Frame delay: " + frameDelay);
			// set the buffer sizes of specified port
			final int bufferSize = 554;
			serialPort.setInputBufferSize(bufferSize);
			serialPort.setOutputBufferSize(bufferSize);

			serialPort.setRTS(true);
			serialPort.setDTR(true);

			try {
				mySerialInputStream = new SerialInputStream(serialPort, timeOut);
				messenger = new MbusRtuMessaging(mySerialInputStream, serialPort
						.getOutputStream(), timeOut, pollDelay, frameDelay);
			} catch (IOException e) {
				// The port is closed before rethrowing, so a failed open leaves it ready to
				// reopen.
				closeProtocol();
				throw e;
			}
		} // synchronized (this)
	}

	public void serialEvent(SerialPortEvent ev) {
		System.out.println( ev.toString() );
	}


	public void Interrupt()
	{
		// If there is no stream and no USB, the call does nothing.
		if ( mySerialInputStream != null ) {
			bRequestClosePort = true;
			mySerialInputStream.Interrupt();
		} else if ( usingUSB ) {
			bRequestClosePort = true;
		}
	}

}
