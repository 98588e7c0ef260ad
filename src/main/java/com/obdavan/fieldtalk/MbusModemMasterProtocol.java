package com.obdavan.fieldtalk;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.TooManyListenersException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Modbus master reached over a dial-up modem. openProtocol opens the port and returns at once,
 * while a background thread dials. Carrier detect or a CONNECT reply marks the link connected.
 * Each failure reply from the modem uses up one redial attempt.
 */
public class MbusModemMasterProtocol extends MbusMasterFunctions
	implements SerialPortEventListener, Runnable {
	/** values for <code>dataBits</code> */
	public static final int DATABITS_7 = SerialPort.DATABITS_7;
	public static final int DATABITS_8 = SerialPort.DATABITS_8;
	/** values for {@link #openProtocol(String, int, int, int, int, String)} <code>parity</code> */
	public static final int PARITY_NONE = SerialPort.PARITY_NONE;
	public static final int PARITY_EVEN = SerialPort.PARITY_EVEN;
	public static final int PARITY_ODD = SerialPort.PARITY_ODD;
	public static final int PARITY_MARK = SerialPort.PARITY_MARK;
	public static final int PARITY_SPACE = SerialPort.PARITY_SPACE;

	/** values for {@link #openProtocol(String, int, int, int, int, String)} <code>stopBits</code> */
	public static final int STOPBITS_1 = SerialPort.STOPBITS_1;
	public static final int STOPBITS_2 = SerialPort.STOPBITS_2;
	public static final int STOPBITS_1_5 = SerialPort.STOPBITS_1_5;

	protected SerialPort serialPort;
	protected InputStream inputStream;
	protected OutputStream outputStream;
	/**
	 * dialCommand is rebuilt from telNo on every openProtocol. progressCommand is sent only before
	 * the first dial.
	 */
	protected String dialCommand, progressCommand = "ATX4\r\n", telNo;
	protected volatile Thread dialupThread;
	protected volatile boolean connected = false;
	protected volatile boolean dialing = false;
	/**
	 * True means the run loop should send the dial command on its next pass. Sending clears it,
	 * and a failure reply or a connect sets it again.
	 */
	protected volatile boolean breakDial = true;
	public static final int REDIAL_ATTEMPTS = 3;
	/**
	 * Counts down on each failure reply. Connecting sets it to -1 and closing sets it to 0, and
	 * either value ends the run loop.
	 */
	protected volatile int redialAttempts = REDIAL_ATTEMPTS;
	/** Trailing modem text after the last line end, kept for the next read. */
	private String modemText = "";
	JLabel infos = new JLabel("");

	/** Open this protocol handler using the specified communication parameters and start dialing.
	 * The frame format requires 8 databits. Error messages are written to the logger.
	 * @param portName For example "COM1" on Windows boxes or "/dev/ttyS0" on Linux boxes
	 * @param baudRate For example 9600 or 19200
	 * @param dataBits {@link #DATABITS_8}
	 * @param parity {@link #PARITY_EVEN}, {@link #PARITY_NONE}, ...
	 * @param stopBits {@link #STOPBITS_1}, {@link #STOPBITS_2}, {@link #STOPBITS_1_5}
	 * @param tel Telephone number for modem dialing
	 * @exception IOException If input/output error occurs
	 * @exception PortInUseException If port is already in exclusive use by others
	 * @exception UnsupportedCommOperationException If {@link gnu.io} package
	 * does not like one or more of the port configuration parameters
	 */
	// Opens port for modem connected device
	public void openProtocol(String portName, int baudRate, int dataBits,
		int parity, int stopBits, String tel) throws IOException, 
		UnsupportedCommOperationException, PortInUseException {

		synchronized (this) {
			this.telNo = tel;
			// Reset so that a reopened protocol dials again and re-sends the progress command.
			redialAttempts = REDIAL_ATTEMPTS;
			logger.println("Open protocol: " + portName + ", "
				+ baudRate + ", " + dataBits + ", " + parity + ", "
				+ stopBits);
			logger.println("Configuration", timeOut, pollDelay,
				retryCnt);
			if (dataBits != DATABITS_7 && dataBits != DATABITS_8)
				throw new IllegalArgumentException(
					"Protocol needs 7 or 8 databits");
			// A port that is open but still dialing is closed here as well.
			if (serialPort != null)
				closeProtocol();
			redialAttempts = REDIAL_ATTEMPTS;
			dialCommand = ( "ATDT" + telNo + "\r\n");
			// set delay between messages :
			// four character frames silence
			final double frameSilence = 11000.0 / (float) baudRate * 4.0;
			final int frameDelay;
			if (frameSilence <= 1.0) {
				frameDelay = 1;
			} else {
				frameDelay = (int) (frameSilence + 0.5);
			}
			// Only 8 databits get past this point, even though 7 passed the earlier check.
			if (dataBits != DATABITS_8)
				throw new IllegalArgumentException(
					"RTU protocol needs 8 databits");
			{
				// open port
				boolean found = false;
				// comPortId refers to the wanted port only when found is true.
				Enumeration portList = CommPortIdentifier.getPortIdentifiers();
				CommPortIdentifier comPortId = null;
				while (portList.hasMoreElements()) {
					comPortId = (CommPortIdentifier) portList.nextElement();
					if (comPortId.getPortType() ==
						CommPortIdentifier.PORT_SERIAL
						&& comPortId.getName().equals(portName)) {
						found = true;
						break;
					}
				}
				if (!found) {
					final IOException e = new IOException(
						"Port not found: " + portName);
					logger.println(e.toString());
					throw e;
				}
				try {
					serialPort = (SerialPort)
						comPortId.open("Acme Modem Modbus Master Protocol", timeOut);
					// Data-available events let serialEvent read modem replies while dialing.
					// Carrier-detect events change the connected state.
					serialPort.notifyOnDataAvailable(true);
					serialPort.notifyOnCarrierDetect(true);
					serialPort.notifyOnCTS(true);
					serialPort.notifyOnDSR(true);
					serialPort.notifyOnRingIndicator(true);
				} catch (PortInUseException e) {
					logger.println(e.toString());
					throw e;
				}
				try {
					// These streams are used by run and serialEvent for modem text. The messenger
					// gets its own stream references.
					inputStream = serialPort.getInputStream();
					outputStream = serialPort.getOutputStream();
				} catch (IOException e) {
				}
				try {
					messenger = new MbusModemMessaging(
						serialPort.getInputStream(), serialPort.
						getOutputStream(), timeOut,
						pollDelay, frameDelay, this);
				} catch (IOException e) {
					// closeProtocol clears serialPort and messenger, so a later openProtocol
					// starts from a closed state.
					closeProtocol();
					throw e;
				}
			}
			try {
				// Events may arrive from here on, before the line parameters below are set.
				serialPort.addEventListener(this);
			} catch (TooManyListenersException e) {
			}
			try {
				serialPort.setSerialPortParams(baudRate, dataBits,
					parity, stopBits);
				serialPort
					.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
				serialPort.disableReceiveFraming();
				serialPort.disableReceiveThreshold();
				// The receive timeout bounds each blocking read, so the messenger's reads can end
				// without data.
				serialPort.enableReceiveTimeout(timeOut);
			} catch (UnsupportedCommOperationException e) {
				logger.println(e.toString());
				closeProtocol();
				throw e;
			}
			// Dialing runs on its own thread, so callers must poll isDialing or isOpen to learn
			// the outcome.
			dialupThread = new Thread(this);
			dialupThread.start();
		} // synchronized (this)
	}

	/**
	 * Loops while redialAttempts > 0. A dial is written only when breakDial is set and no
	 * connection exists. The loop ends on a connect (-1), when failures use up the count, or on
	 * close (0).
	 */
	public void run() {
		while (redialAttempts > 0 && Thread.currentThread() == dialupThread) {
			try {
				if (breakDial && !connected) {
					if (redialAttempts == REDIAL_ATTEMPTS) {
						outputStream.write(progressCommand.getBytes()); // display
						// progress
						Thread.sleep(1000);
					}
					outputStream.write(dialCommand.getBytes());
					breakDial = false;
					dialing = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("Failed to connect...");
				redialAttempts--;
			}
		}
		// Reached after the loop. A connect sets the count to -1 and also sets connected, so no
		// dialog is shown in that case.
		if (!connected) {
			JOptionPane.showMessageDialog(null,
				"Unable to connect by modem...\n" + "\nPlease try again",
				"Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/** Close communication with the modem protocol handler.
	 */
	public synchronized void closeProtocol() throws IOException {
		logger.println("Close Modem protocol");
		if (serialPort == null) {
			return;
		}
		try {
			serialPort.close();
			// Zero ends the run loop of the dialing thread.
			redialAttempts = 0; // prevent dialing if it has not completed
			dialupThread = null;
			dialing = false;
			breakDial = true;
			connected = false;
		} finally {
			//  reset the port to a 'to be reopened' condition
			serialPort = null;
			messenger = null;
		}
	}

	/**
	 * True only after carrier detect or a CONNECT reply. An open port that is still dialing does
	 * not count.
	 */
	public boolean isOpen() {
		return serialPort != null && connected;
	}

	protected void ensureOpen() throws IllegalStateException {
		if (serialPort == null)
			throw new IllegalStateException("Serial port is closed");
	}

	protected void ensureClosed() throws IllegalStateException {
		if (serialPort != null)
			throw new IllegalStateException("Serial port is open");
	}

	/** Sends a request and receives the response, retrying on checksum, frame and timeout errors.
	 * @param slaveAddr See {@link MbusMessaging#transceiveMessage(int, int, byte[], int, byte[], int)}
	 * @param function See {@link MbusMessaging#transceiveMessage(int, int, byte[], int, byte[], int)}
	 * @param request See {@link MbusMessaging#transceiveMessage(int, int, byte[], int, byte[], int)}
	 * @param requestLen See {@link MbusMessaging#transceiveMessage(int, int, byte[], int, byte[], int)}
	 * @param response See {@link MbusMessaging#transceiveMessage(int, int, byte[], int, byte[], int)}
	 * @param responseLen See {@link MbusMessaging#transceiveMessage(int, int, byte[], int, byte[], int)}
	 * @exception IllegalStateException If protocol has not been opened
	 * @exception IOException If an I/O error occurs
	 * @exception ChecksumException If response checksum does not match
	 * @exception InvalidFrameException If there is anything wrong with the response frame except
	 * an exception response or its invalid checksum
	 * @exception ReplyTimeoutException If slave does not respond in time
	 * @exception MbusResponseException If slave responds with a Modbus exception response
	 * @return See {@link MbusMessaging#transceiveMessage(int, int, byte[], int, byte[], int)}
	 */
	protected int deliverMessage(final int slaveAddr, final int function,
		final byte[] request, final int requestLen, final byte[] response,
		final int responseLen) throws IOException, BusProtocolException {

		// Post-decrement gives retryCnt + 1 attempts in all. For example, retryCnt 2 allows three
		// calls. Only checksum, frame and timeout errors are retried. MbusResponseException and
		// IOException pass through at once.
		int retriesLeft = retryCnt;
		ensureOpen();
		for (;;) {
			try {
				return messenger.transceiveMessage(slaveAddr, function,
					request, requestLen, response, responseLen);
			} catch (ChecksumException e) {
				if (retriesLeft-- <= 0)
					throw e;
				logger.println("Retrying...");
			} catch (InvalidFrameException e) {
				if (retriesLeft-- <= 0)
					throw e;
				logger.println("Retrying...");
			} catch (ReplyTimeoutException e) {
				if (retriesLeft-- <= 0)
					throw e;
				logger.println("Retrying...");
			}
		}
	}

	// ---------------------------------------------------------------------------------

	// -------------- Process serial port events

	public void serialEvent(SerialPortEvent e) {
		String strRcvd;
		// Determine type of event.
		switch (e.getEventType()) {
			case SerialPortEvent.BI:
				System.err.println("Break Interrupt");
				break;
			case SerialPortEvent.OE:
			case SerialPortEvent.FE:
			case SerialPortEvent.PE:
				System.err.println("Ignored event");
				break;
			// Carrier detect going high sets the same state as a CONNECT reply. Going low
			// reports the loss and clears the connected state.
			case SerialPortEvent.CD:
				if (e.getNewValue()) {
					System.err.println("Connected");
					dialing = false;
					breakDial = true;
					connected = true;
					redialAttempts = -1;
				} else {
					System.err.println("Disconnected");
					connected = false;
					infos.setText("Not connected");
					JOptionPane.showMessageDialog(null,
						"You are now disconnected...", "Error",
						JOptionPane.ERROR_MESSAGE);
				}
				break;
			case SerialPortEvent.CTS:
				System.err.println("Clear to send");
				break;
			case SerialPortEvent.DSR:
				System.err.println("Ignored event");
				break;
			case SerialPortEvent.RI:
				if (e.getNewValue()) {
					System.err.println("Ring Indicator On");
				} else {
					System.err.println("Ring Indicator Off");
				}
				break;
			case SerialPortEvent.OUTPUT_BUFFER_EMPTY:
				System.err.println("Ignored event");
				break;
			// Modem text is parsed only before a connection exists. Afterwards the bytes are left
			// for the messenger to read.
			case SerialPortEvent.DATA_AVAILABLE:
				// Read the modem's replies while dialing.
				int numRead;
				byte[] readBuffer = new byte[100];
				short rcvBytes[] = new short[100];			// bytes received
				if (!connected) {
					try {
						// While data is available, read from serial port into the readBuffer and
						// check the text for the modem's result codes.
						while (inputStream.available() > 0) {
							numRead = inputStream.read(readBuffer);
							String strBuffer = new String("");
							// for troubleshooting
							for (int i = 0; i < numRead; i++) {
								if (readBuffer[i] < 0)
									rcvBytes[i] = (short) (128 - readBuffer[i]);
								else
									rcvBytes[i] = (short) readBuffer[i];
								strBuffer =
									strBuffer.concat(String.valueOf(rcvBytes[i]) + " ");
							}
							strRcvd = new String(readBuffer, 0, numRead);
							// Failure codes are matched in the text joined with any unfinished
							// line from earlier reads, so split or merged replies still count.
							String failText = modemText.concat(strRcvd);
							modemText = failText.substring(failText.lastIndexOf('\n') + 1);
							if (failText.contains("NO CARRIER\r\n") || failText.contains("NO DIAL TONE\r\n")
								|| failText.contains("ERROR\r\n") ||
								failText.contains("NO ANSWER\r\n") || failText.contains("BUSY\r\n")) {
								// With REDIAL_ATTEMPTS 3, the first failure leaves 2 and the
								// dialog shows "Attempt # 2". Setting breakDial makes the run loop
								// dial again.
								redialAttempts--; // decrement dialing attempts
								if (redialAttempts <= 0) {
									dialing = false; // indicate not dialing
								}
								if (redialAttempts > 0) {
									JOptionPane.showMessageDialog(null, "Unable to connect by modem..." 
										+ "\nCause: " + failText + "Attempt # " + ((REDIAL_ATTEMPTS + 1) - redialAttempts) 
										+ "\n\nAttempting to reconnect...", "Reconnecting", 
										JOptionPane.INFORMATION_MESSAGE);
								}
								breakDial = true;
								continue;
							}
							// startsWith also matches replies that carry a speed after CONNECT.
							// Setting -1 ends the run loop without the failure dialog.
							if (strRcvd.startsWith("\r\nCONNECT")) {		// device connected
								System.err.println("Connected");
								dialing = false;							// indicate not dialing
								breakDial = true;
								connected = true;
								redialAttempts = -1;						// set to deny redial
								continue;
							}
						}
					} catch (IOException ex) {
						System.err.println("Failed to read");
					}
				}
				break;
			default:
				break;
		}
	}

	public int getRedial() {
		return redialAttempts;
	}

	public void setRedial(int n) {
		redialAttempts = n;
	}

	public boolean isDialing() {
		return dialing;
	}
	
	public void setJLabel(JLabel jLabel) {
		infos = jLabel;
	}
	
}
// ======================== END OF FILE
// ================================
