package com.obdavan.fieldtalk;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 * Implementation of the Modbus TCP master protocol on top of a plain Java
 * socket.
 */
public class MbusTcpMasterProtocol extends MbusMasterFunctions {
	static String banner = "Copyright (c) 2002-2003 Sample Vendor Corp.";
	static String ver = "$Revision: 1.1 $";

	private String lastHostName;
	protected int portNo = 502;
	protected Socket tcpSocket;
	private static int msgCnt;

	// keeps isOpen() true while the connection is being re-established
	private boolean retrying = false;

	// set by Interrupt() to stop any further retries
	private volatile boolean bRequestClosePort = false;

	/**
	 * Opens a connection to hostName on portNo, first closing any open one. The connect and every
	 * later read are each limited to timeOut milliseconds.
	 */
	public synchronized void openProtocol(String hostName) throws IOException {
		bRequestClosePort = false;
		logger.println("Open connection: "+hostName);
		logger.println("Configuration", timeOut, pollDelay, retryCnt);
		// Kept so deliverMessage can reconnect by name after the socket has been dropped.
		lastHostName = hostName;
		if (isOpen())
			closeProtocol();

		try {
			tcpSocket = new Socket();
			InetSocketAddress inetAddr = new InetSocketAddress(hostName, portNo);
			tcpSocket.connect(inetAddr, timeOut);
			retrying = false;
		} catch (IOException e) {
			logger.println(e.toString());
			tcpSocket = null;
			retrying = false;
			throw e;
		}
		catch (Exception ex){
			ex.printStackTrace();
			tcpSocket = null;
			retrying = false;
			throw new IOException(ex.toString());
		}

		try {
			tcpSocket.setTcpNoDelay(true);
			tcpSocket.setSoLinger(false, 0);
			// A read that waits longer than timeOut throws SocketTimeoutException, which
			// MbusTcpMessaging reports as ReplyTimeoutException.
			tcpSocket.setSoTimeout(timeOut);

			messenger = new MbusTcpMessaging(tcpSocket.getInputStream(),
					tcpSocket.getOutputStream(), timeOut, pollDelay);
		} catch (IOException e) {
			logger.println(e.toString());
			// Closed here so a socket that connected but could not be set up leaves isOpen()
			// false.
			closeProtocol();
		    retrying = false;
			throw e;
		}
    }

	/**
	 * The fields are cleared in finally, so even a failing close leaves the object closed. Calling
	 * this when already closed does nothing.
	 */
	public synchronized void closeProtocol() throws IOException {
		logger.println("Close TCP protocol");
		if (tcpSocket == null)
			return;
		try {
			tcpSocket.close();
		} finally {
			tcpSocket = null;
			messenger = null;
		}
    }

	public synchronized void setPort(int port) {
		logger.println("Set port", port);
		ensureClosed();
		// Checked only after ensureClosed, so changing the port on an open connection fails first.
		// Ports 0 to 65535 inclusive are accepted.
		if (port < 0 || port > 65535)
			throw new IllegalArgumentException("Invalid port number");
		portNo = port;
	}

	public int getPort() {
		return portNo;
	}

	public boolean isOpen() {
		return tcpSocket != null || retrying;
	}

	/**
	 * Reconnects to the numeric address of the current peer rather than to lastHostName. tcpSocket
	 * must not be null.
	 */
	protected synchronized void refreshConnection() throws IOException {
		InetAddress inetAddress = tcpSocket.getInetAddress();
		logger.println("Refresh connection");
		// keep isOpen() reporting true while the socket is reopened
		retrying = true;
		closeProtocol();
		openProtocol(inetAddress.getHostAddress());
	}

	/**
	 * Makes up to retryCnt + 1 attempts: with retryCnt 2, the third failure is thrown. Only
	 * framing, timeout and socket errors are retried; other exceptions pass straight out.
	 */
	protected int deliverMessage(int function, int startAdr, byte[] outData, int outDataOffs, byte[] inData, int inDataLen)
		throws IOException, BusProtocolException {

		int retries = retryCnt;
		ensureOpen();
		while(true)
		{
			try {

				// After a failed reconnect the socket is null. Raising a timeout sends this
				// attempt through the reconnect path below.
				if (tcpSocket == null)
					throw new ReplyTimeoutException();

				return messenger.transceiveMessage(function, startAdr, outData,	outDataOffs, inData, inDataLen);

			} catch (InvalidFrameException e) {
				logger.println("Retrying... (retries left:"+retries+")");
				// A bad frame is resent on the same connection without reconnecting.
				if (retries <= 0 || bRequestClosePort) {
					retrying = false;
					throw e;
				}
			} catch (ReplyTimeoutException e) {

				if (!bRequestClosePort)
				{
					logger.println("Retrying... (retries left:"+retries+")");
					try
					{
						// A timeout on a live socket just resends; only a dropped socket is
						// reopened.
						if (tcpSocket == null)
							openProtocol(lastHostName);
					}
					catch (ConnectException ex)
					{
						// A refused reconnect is not thrown, so the attempt still counts against
						// the retries.
						System.out.println("Dana: ConnectException");
					}
				}

				if (retries <= 0 || bRequestClosePort) {
					retrying = false;
					throw e;
				}
			} catch (SocketException e) {

				if (!bRequestClosePort)
				{
					logger.println("Retrying... (retries left:"+retries+")");

					// a reset during a write is not retried: close the connection and give up
					if (e.getMessage().equals("Connection reset by peer: socket write error"))
					{
						closeProtocol();
						retrying = false;
						throw e;
					}

					try
					{
						if (tcpSocket == null)
							openProtocol(lastHostName);
						else
							refreshConnection();
					}
					catch (ConnectException ex)
					{
						System.out.println("Dana: ConnectException");
					}
				}

				if (retries <= 0 || bRequestClosePort) {
					retrying = false;
					throw e;
				}
			}
			retries--;
		}
    }

	protected void ensureOpen() throws IllegalStateException {
		if (tcpSocket == null)
			throw new IllegalStateException("Connection is closed");
    }

	protected void ensureClosed() throws IllegalStateException {
		if (tcpSocket != null)
			throw new IllegalStateException("Connection is open");
    }

	//----------------------------------------------------------------------------
	// adamSendReceiveAsciiCmd
	//----------------------------------------------------------------------------
	/**
	 * Sends an ADAM ASCII command.
	 * <p>
	 *
	 * This implementation can be used to control ADAM devices behaviour or
	 * read/write their monitored values.
	 * <p>
	 *
	 * @param cmdString an ADAM ASCII command string e.g. "8600" (read ADAM
	 *				output).
	 *
	 * @throws IllegalStateException if the protocol has not been successfully
	 *		 opened.
	 *
	 * @return	response message string.
	 **/
	public String adamSendReceiveAsciiCmd (String cmdString)
		throws IOException, BusProtocolException
	{
		byte outData[] = new byte[263];
		logger.println("adamSendReceiveAsciiCmd send "+cmdString);
		
		// The function 16 reply carries 4 bytes after the function code: the echoed start register
		// and register count.
		int inpLen = 4;
		int outLen = 0;
		int cmdLen = cmdString.length();

		if (cmdLen > 255 || cmdLen == 0)
			throw new IllegalArgumentException(
				"Command string invalid");

		// the command text follows the 5 byte write header
		for (int i=0; i < cmdLen; i++)
			outData[5 + outLen++] = (byte) cmdString.charAt(i);

		// add CR if necessary
		if (cmdString.charAt(cmdLen - 1) != 0x0D)
			outData[5 + outLen++] = 0x0D;

		// Registers are 16 bits wide, so the byte count is padded to even. "8600" plus CR is 5
		// bytes, padded to 6, which gives 3 registers.
		if (outLen%2 != 0)
			outData[5 + outLen++] = 0;

		// Function 16 request layout: bytes 0-1 hold the start register, 2-3 the register count, 4
		// the byte count, then the data.
		outData[0] = (byte)0x27;	    // prefix
		outData[1] = (byte)0x0F;
		outData[2] = (byte) ((outLen/2) >> 8); // reg cnt
		outData[3] = (byte) ((outLen/2) & 0xFF);
		outData[4] = (byte) outLen;
		// function 16: write multiple registers
		deliverMessage(1, 16, outData, outLen+5, outData, inpLen);

		// get reply
		outData[0] = (byte)0x27;	// prefix
		outData[1] = (byte)0x0F;
		outData[2] = (byte)0;
		// Asks for 0x28 registers, but inDataLen is 1, so only the byte-count byte is consumed
		// there and the register data stays in the stream.
		outData[3] = (byte)0x28;    // send back char count
		// function 3: read holding registers
		deliverMessage(1, 3, outData, 4, outData, 1);

		// Reads that remaining register data, at most 255 bytes in one call, into outData from
		// index 0.
		int rDataLen = messenger.inpStream.read(outData, 0, 255);
		if (rDataLen <= 0)
			throw new ReplyTimeoutException();

		// cut the reply at the first NUL or CR
		for (int i = 0; i < rDataLen; i++)
		{
			if (outData[i] == 0x00 || outData[i] == 0x0D)
			{
				rDataLen = i;
				break;
			}
		}

		return new String(outData, 0, rDataLen);
    }

	// Closes the socket and stops further retries; openProtocol() has to be called again afterwards.
	public void Interrupt()
	{
		if (tcpSocket != null)
		{
			// Set before closing so that a retry loop woken by the closed socket stops instead of
			// reconnecting. Only openProtocol clears it.
			bRequestClosePort = true;
			try{
				tcpSocket.close();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

}
