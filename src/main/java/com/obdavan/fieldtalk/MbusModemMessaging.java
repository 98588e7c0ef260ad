package com.obdavan.fieldtalk;

import com.obdavan.util.Crc16;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

/** Serial communication manipulation over a modem connection; the set of exceptions is the same as in
 * {@link MbusMessaging}.
 * @see MbusMessaging
 */
public class MbusModemMessaging extends MbusMessaging {

	static String banner = "Copyright (c) 2002-2004 Sample Vendor Inc.", ver = "$Revision: 1.1 $";

	public static final int MAX_MSG_SIZE = 554;
	static private final int HDR_LEN = 2 /*
										  * unit id & function code
										  */;
	/**
	 * Address, function code and two CRC bytes are added to the data length. For example, 4 data
	 * bytes make an 8-byte frame.
	 */
	static private final int FRAME_LEN = 4 /* slave addr & function code,
								 * 2 crc
								 *  */;
	/**
	 * Every response is at least this long, so this many bytes are read first.
	 */
	static private final int EXC_MSG_LEN = 5 /*
												  * slave addr, exc. func.
												  * code, exc. code, 2 bytes
												  * crc
												  *  */;
	protected java.io.InputStream inputStream;
	protected MbusModemMasterProtocol mbusM;
	private int frameSilence;
	private byte[] bufferArr;							// buffer to receive/request data
/** Initialize communication primitives support.
 * @param streamIn Communication input data stream
 * @param streamOut Communication output data stream
 * @param timeOut Reply timeout in milliseconds
 * @param pollDelay Delay before consequent poll, also minimal interval between polls
 * @param frameSilence Frame delay in milliseconds
 * @param mbusM Owning modem protocol handler
 */
public MbusModemMessaging(InputStream streamIn, OutputStream streamOut, int timeOut, int pollDelay,
                          int frameSilence, MbusModemMasterProtocol mbusM) {
	super(streamIn, streamOut, timeOut, pollDelay);
	this.frameSilence = frameSilence;
	this.mbusM = mbusM;
}
/** For details see {@link MbusMessaging#transceiveMessage(int, int, byte[], int, byte[], int)}.
 * @param slaveAddr See {@link MbusMessaging#transceiveMessage(int, int, byte[], int, byte[], int)}
 * @param function See {@link MbusMessaging#transceiveMessage(int, int, byte[], int, byte[], int)}
 * @param request See {@link MbusMessaging#transceiveMessage(int, int, byte[], int, byte[], int)}
 * @param requestLen See {@link MbusMessaging#transceiveMessage(int, int, byte[], int, byte[], int)}
 * @param response See {@link MbusMessaging#transceiveMessage(int, int, byte[], int, byte[], int)}
 * @param responseLen See {@link MbusMessaging#transceiveMessage(int, int, byte[], int, byte[], int)}
 * @exception IOException If communication channel I/O error occurs
 * @exception ReplyTimeoutException If slave does not respond in time
 * @exception InvalidFrameException Request&response unit id or function codes mismatch, or the
 * response has the wrong length
 * @exception ChecksumException If bad message checksum on response received
 * @exception MbusResponseException If slave Modbus protocol exception response
 * @return See {@link MbusMessaging#transceiveMessage(int, int, byte[], int, byte[], int)}
 */
public int transceiveMessage(int slaveAddr, int function, byte[] request,
                             int requestLen, byte[] response, int responseLen)
		throws IOException, BusProtocolException {
	int expResponseLen = responseLen + FRAME_LEN;
	synchronized (this) { ++totalCounter; }
	// The buffer only grows and is reused across calls. It is sized for the larger of the request
	// frame and the expected response.
	if (bufferArr == null || bufferArr.length < requestLen + FRAME_LEN)
		bufferArr = new byte[requestLen + FRAME_LEN];
	if (bufferArr == null || bufferArr.length < expResponseLen)
		bufferArr = new byte[expResponseLen];
	// in Modbus RTU also some delay between requests is needed
	final long idleTime = System.currentTimeMillis() - lastCharSentTime;
	if (pollDelay > 0 && idleTime < pollDelay) {
		// delay next poll
		long sleepTime = pollDelay - idleTime;
		// Guards against clock jumps, so the sleep never exceeds pollDelay.
		if (sleepTime < 0 || sleepTime > pollDelay)
			// should not happen, timer problems
			sleepTime = pollDelay;
		try {
			Thread.sleep(sleepTime);
		} catch (final InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new ReplyTimeoutException();
		}
	}
	// prepare a request message frame
	final long frameStart = System.currentTimeMillis();
	final long frameTimeOut = timeOut;
	try {
		// prepare frame header and paste the data in
		int targetIdx = 0;
		bufferArr[targetIdx++] = (byte) slaveAddr;
		bufferArr[targetIdx++] = (byte) function;
		System.arraycopy(request, 0, bufferArr, targetIdx, requestLen);
		targetIdx += requestLen;
		// The CRC is sent low byte first. For example, 0x1234 goes out as 0x34, then 0x12.
		final short crc = Crc16.calc(bufferArr, targetIdx);
				bufferArr[targetIdx++] = (byte) (crc & 0x00FF);
				bufferArr[targetIdx++] = (byte) (crc >> 8);
			// Drops stale input, such as leftover modem text, so it is not taken as the reply.
			inpStream.skip(inpStream.available());
			final int frameLen = targetIdx;
			outpStream.flush();
			long silence = System.currentTimeMillis() - lastCharSentTime;
			// Waits at least two frame delays after the last send. For example, with frameSilence
			// 5 and 3 ms elapsed, it sleeps 7 ms.
			if (silence < 2 * frameSilence ) {
				// pause it a bit
				Thread.currentThread().sleep(2 * frameSilence - silence);
			}
			// send a request message frame
			try {
				sendLogger.printHexDump(bufferArr, 0, frameLen);
				outpStream.write(bufferArr, 0, frameLen);
				outpStream.flush();
			} finally {
				// Set in finally so that the pause and poll-delay timing also follow a failed
				// write.
				lastCharSentTime = System.currentTimeMillis();
			}

			int rspLen = 0;
			try {
					// A read of 0 or -1, or an interrupted read, becomes a reply timeout, while
					// other IOExceptions are retried until the timeout has passed. The rest of the
					// frame is read only if the function byte's high bit is clear, because an
					// exception response ends after these five bytes.
					while (rspLen < EXC_MSG_LEN) {
						try {
							int numRead = inpStream.read(bufferArr,
									rspLen, EXC_MSG_LEN - rspLen);
							if (numRead <= 0) {
								throw new ReplyTimeoutException();
							}
							rspLen += numRead;
						} catch (ReplyTimeoutException e) {
							throw e;
						} catch (InterruptedIOException e) {
							throw new ReplyTimeoutException();
						} catch (IOException e) {
							if (System.currentTimeMillis() - frameStart >= frameTimeOut)
								throw e;
						}
					}
					//bei negative antwort, schluss mit dem empfangen ...
					if (bufferArr[1] >= 0)
					while (rspLen < expResponseLen) {
						try {
							int numRead = inpStream.read(bufferArr,
									rspLen, expResponseLen - rspLen);
							if (numRead <= 0) {
								throw new ReplyTimeoutException();
							}
							rspLen += numRead;
						} catch (ReplyTimeoutException e) {
							throw e;
						} catch (InterruptedIOException e) {
							throw new ReplyTimeoutException();
						} catch (IOException e) {
							if (System.currentTimeMillis() - frameStart >= frameTimeOut)
								throw e;
						}
					}
			} finally {
				// Logs whatever arrived, even when the read ended in a timeout.
				recvLogger.printHexDump(bufferArr, 0, rspLen);
			}
				// check message frame end CRC
				if (((short) ((bufferArr[rspLen - 1] << 8) | (bufferArr[rspLen - 2] & 0x00FF)))
						!= Crc16.calc(bufferArr, rspLen - 2)) {
					throw new ChecksumException();
				}
				// check function code and response length correctness
				if (((bufferArr[1] & 0x7F)
						!= (byte) function
						|| (bufferArr[1] >= 0 && rspLen != expResponseLen)
						|| (bufferArr[1] < 0 && rspLen != EXC_MSG_LEN)
						)) {
					throw new InvalidFrameException();
				}
				// The slave address is checked only after the function code and the length.
				if (bufferArr[0] != (byte) slaveAddr) {
					throw new InvalidFrameException();
				}
				// is it a modbus exception response ?
				if (bufferArr[1] < 0) {
					// The exception code sits at index HDR_LEN (2). Codes 1 to 4 get their own
					// types, and any other code keeps its value in MbusResponseException.
					switch (bufferArr[HDR_LEN]) {
					case 1:
						throw new com.obdavan.fieldtalk.MbusIllegalFunctionException();
					case 2:
						throw new com.obdavan.fieldtalk.MbusIllegalAddressException();
					case 3:
						throw new com.obdavan.fieldtalk.MbusIllegalValueException();
					case 4:
						throw new com.obdavan.fieldtalk.MbusSlaveFailureException();
					default:
						throw new com.obdavan.fieldtalk.MbusResponseException(bufferArr[HDR_LEN]);
					}
				}
				// all is well, copy the data from the message frame
				System.arraycopy(bufferArr, HDR_LEN, response, 0, responseLen);
			// call successful
			synchronized (this) {
				// Counted only after the CRC, the length, the function and the address have all
				// matched.
				++successCounter;
			}
			return responseLen;

	}  catch (InterruptedIOException e) {
			// Interrupted I/O or an interrupted sleep is reported as a timeout, which
			// deliverMessage retries.
			throw new ReplyTimeoutException();
	} catch (InterruptedException e) {
		throw new ReplyTimeoutException();
	}
}
}
