package com.obdavan.fieldtalk;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

/**
 * Implementation of the Modbus TCP message delivery. This is a low level class.
 */
public class MbusTcpMessaging extends MbusMessaging
{
	static String banner = "Copyright (c) 2002-2003 Sample Vendor Corp.";
	static String ver = "$Revision: 1.1 $";
	
	/**
	 * The first 8 bytes of every frame are the 6-byte prefix, the functCode byte at 6 and the
	 * startAdr byte at 7. Data starts at byte 8.
	 */
	private static final int HDR_LEN = 8;	    // header length
	private static final int FRAME_LEN = HDR_LEN;
	/**
	 * An exception reply is the header plus one exception-code byte, 9 bytes in all.
	 */
	private static final int EXC_MSG_LEN = HDR_LEN+1;    // exception reply
	private static final int PREFIX_LEN    = 6;	// prefix length without functCode

	public static final int MAX_MSG_SIZE = 558;
	/**
	 * 550 bytes. Both outDataLen + 8 and FRAME_LEN + inDataLen must fit.
	 */
	private byte bufferArr[] = new byte[MAX_MSG_SIZE-HDR_LEN];

	public MbusTcpMessaging (InputStream inStream, OutputStream outStream,
						  int timeout_ms, int pollDelay_ms)
	{
		super(inStream, outStream, timeout_ms, pollDelay_ms);
	}

	/**
	 * Transceives a message.
	 *
	 * This function adds an MBAP header with transaction Id 0 in front of
	 * the PDU (protocol data unit). It sends the frame and retrieves the
	 * expected response.
	 */
	public int transceiveMessage( int functCode, int startAdr,
				byte outData[], int outDataLen, byte inData[], int inDataLen)
			throws IOException, BusProtocolException {

		// calculate length of a valid frame
		int validInFrameLen = FRAME_LEN + inDataLen;
		synchronized(this){
			// Counts every attempt. successCounter counts only the attempts that copied reply
			// data.
			totalCounter++;
		}

		// delay at least pollDelay between messages
		long transferTime = System.currentTimeMillis() - lastCharSentTime;
		if (pollDelay > 0 && transferTime < pollDelay) {
			// calc delay dur, avoid OS overflow problems
			long sleepTime = pollDelay - transferTime;
			// Clamps the delay when the clock has moved back, so the sleep never exceeds
			// pollDelay.
			if (sleepTime < 0 || sleepTime > pollDelay)
				sleepTime = pollDelay;
			long deadline = System.currentTimeMillis() + sleepTime;
			boolean interrupted = false;
			while (sleepTime > 0) {
				try {
					Thread.sleep(sleepTime);
					sleepTime = 0;
				} catch (InterruptedException e) {
					interrupted = true;
					sleepTime = Math.min(deadline - System.currentTimeMillis(), pollDelay);
				}
			}
			if (interrupted)
				Thread.currentThread().interrupt();
		}

		// Interrupts this thread after timeOut ms unless done() runs first in the finally below.
		MonitorThread monitor = new MonitorThread(timeOut);
		try {
			/*** send request ***/
			// construct header
			bufferArr[0] = (byte) 0x00;	    // transaction Id
			bufferArr[1] = (byte) 0x00;
			bufferArr[2] = (byte) 0x00;	    // protocol model = Modbus
			bufferArr[3] = (byte) 0x00;
			// The length field counts the bytes after it: bytes 6 and 7 plus the data. For
			// example, outDataLen 11 gives 13.
			bufferArr[4] = (byte) (((outDataLen+PREFIX_LEN-4) & 0xFF00) >> 8);   // frame len
			bufferArr[5] = (byte) ((outDataLen+PREFIX_LEN-4) & 0x00FF);
			bufferArr[6] = (byte) functCode;
			bufferArr[7] = (byte) startAdr;

			// construct the frame to be sent
			System.arraycopy(outData, 0, bufferArr, HDR_LEN, outDataLen);

			// discard any unread bytes
			inpStream.skip(inpStream.available());
				
			// send frame
			outpStream.flush();
			try
			{
				sendLogger.printHexDump(bufferArr, 0, outDataLen+HDR_LEN);
				outpStream.write(bufferArr, 0, outDataLen+HDR_LEN);
				outpStream.flush();
			} finally {
				// Set even when the write fails, so the next attempt still waits pollDelay.
				lastCharSentTime = System.currentTimeMillis();
			}			

			/*** receive response ***/
			int cnt;
			int readCnt = 0;

			try {
				// read data until error or all the bytes have been read
				while (readCnt < HDR_LEN+1) {
                   
					// The first 9 bytes are enough to tell a normal reply from an exception reply,
					// which ends there.
					cnt = inpStream.read(bufferArr, readCnt, HDR_LEN+1-readCnt);

					// A read of 0, or -1 when the peer closed, counts as a timeout.
					if (cnt > 0)
						readCnt += cnt;
					else
						throw new ReplyTimeoutException();
				}
		        
				// A clear high bit means a normal reply, so the rest of the expected inDataLen
				// bytes is read.
				if (bufferArr[7] >= 0) {
					while (readCnt < FRAME_LEN+inDataLen) {
						cnt = inpStream.read(bufferArr, readCnt, FRAME_LEN+inDataLen-readCnt);
		                            
						if (cnt > 0)
							readCnt += cnt;
						else
							throw new ReplyTimeoutException();
					}							
				}
 			} finally {
				recvLogger.printHexDump(bufferArr, 0, readCnt);
			}

			// check function code
			if ((bufferArr[7] & 0x7F) != (byte)startAdr
				  || bufferArr[6] != (byte)functCode
				  || ((bufferArr[7] >= 0) && readCnt != FRAME_LEN+inDataLen)
				  || ((bufferArr[7] < 0) && readCnt != EXC_MSG_LEN) )
				throw new InvalidFrameException();
		
			// process an exception reply
			if (bufferArr[7] < 0) {
				// An exception reply has the 0x80 bit set in its function byte, which the 0x7F
				// mask above still matches. Byte 8 holds its code.
				switch (bufferArr[8]) {
				  case 1: // illegal function
					throw new MbusIllegalFunctionException();
				  case 2: // illegal address
					throw new MbusIllegalAddressException();
				  case 3: // illegal value
					throw new MbusIllegalValueException();
				  case 4: // slave failure
					throw new MbusSlaveFailureException();
				  default:
					throw new MbusResponseException(bufferArr[8]);
				}
			}

			System.arraycopy(bufferArr, HDR_LEN, inData, 0, inDataLen);
			synchronized(this) {
						successCounter++;
			}					

		} catch (InterruptedIOException e) {
			// Socket read timeouts are reported as ReplyTimeoutException, since
			// SocketTimeoutException is an InterruptedIOException.
			throw new ReplyTimeoutException();
		} catch (IOException e) {
			recvLogger.println(e.getMessage());
			throw e;
		} finally {
			monitor.done();  // disarm the time bomb
		}
		return inDataLen;
	}
}
