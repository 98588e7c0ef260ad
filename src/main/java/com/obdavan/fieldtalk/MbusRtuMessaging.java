package com.obdavan.fieldtalk;

import com.obdavan.util.Crc16;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.NativeLongByReference;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

/**
 * Modbus RTU framing on top of MbusMessaging. Every frame is slave address, function, PDU, then a
 * two-byte CRC sent low byte first. transceiveMessage uses the streams; transceiveUSBMessage uses
 * the CH375 native calls and does not touch them.
 */
public class MbusRtuMessaging extends MbusMessaging
{
    static String  ver    = "$Revision: 1.1 $";
    static String  banner = "Copyright (c) 2002-2004 Sample Vendor Co.";

    /**
     * Milliseconds. Before each send the code waits until at least twice this long has passed
     * since lastCharSentTime.
     */
    private int frameSilence;

    private static final int HDR_LEN = 2;          //! header for all modbus commands (slave address and function)
    private static final int FRAME_LEN = 4;        //! the frame overhead is Addr(1) and Function(1) and crc(2)
    /**
     * Five bytes in all. transceiveMessage first reads exactly this many, which holds a whole
     * exception reply and is enough to see the function byte.
     */
    private static final int EXC_MSG_LEN = HDR_LEN + 3; //! addr(1), function(1), exceptionCode(1), crc(2).


    //! maximum RTU message size in bytes.
    public final static int MAX_MSG_SIZE = 554;

    public MbusRtuMessaging(InputStream  inpStream,
                            OutputStream outpStream,
                            int          timeOut,
                            int          pollDelay,
                            int          frameSilence)
        {
            super(inpStream, outpStream, timeOut, pollDelay);
            this.frameSilence = frameSilence;
        }
    
    //!
    //! create a message to send. It takes the PDU, and puts the PDU into the RTU framing format.
    //!
    protected final byte[] buildRtuMessageToSend(int slave, int function, 
                                                 byte[] PDU, int pduLen)
        {
            // The frame is pduLen + 4 bytes. For example, pduLen 4 gives 8 bytes: address,
            // function, 4 PDU bytes, CRC low, CRC high. PDU must hold at least pduLen bytes.
            byte[] fullMsg = new byte[pduLen + FRAME_LEN];
        
            //! setup the header bytes.
            fullMsg[0] = (byte) slave;
            fullMsg[1] = (byte) function;

            //! tack the PDU onto the end of the header bytes.
            System.arraycopy(PDU, 0, fullMsg, HDR_LEN, pduLen);
            
            //! calculate a CRC of addr, function and PDU.
            short crc = Crc16.calc(fullMsg, pduLen + HDR_LEN);
            // crc is a signed short, so the shift sign-extends and the masks keep one byte each.
            // For crc 0x1234, lsb is 0x34 and msb is 0x12.
            int lsb = crc & 0x00FF;
            int msb = (crc >> 8) & 0x00FF;

            //! put the CRC in the LSB, MSB order for the response.
            fullMsg[pduLen + HDR_LEN + 0] = (byte) lsb;
            fullMsg[pduLen + HDR_LEN + 1] = (byte) msb;
            
            return fullMsg;
        }

    /**
     * Checks run in a fixed order: CRC, function, length, address, then exception code. A
     * corrupted frame therefore raises ChecksumException before any field is trusted. messageLen
     * must be at least 2, and its last two bytes are the CRC.
     */
    protected void
        checkReceivedMessage(int slave, int function, 
                             byte[] messageResponse, int messageLen,
                             int expectedLen)
        throws ChecksumException, InvalidFrameException, MbusResponseException
        {
            //! re-calculate the crc of the response.
            int lsb = messageResponse[messageLen - 1] << 8;
            int msb = messageResponse[messageLen - 2] & 0x00FF;
            short hisCRC = (short)(lsb | msb);

            short myCRC = Crc16.calc(messageResponse, messageLen - 2);
            if(hisCRC != myCRC)
                {
                    throw new ChecksumException();
                }

            //! check function code matches request.
            if( (messageResponse[1] & 0x7F)  != (byte) function)
                {
                    throw new InvalidFrameException();
                }
            //! check length is same as expected
            if( (messageResponse[1] >= 0 && messageLen != expectedLen) ||
                (messageResponse[1] <  0 && messageLen != EXC_MSG_LEN) )
                {
                    throw new InvalidFrameException();
                }
            //! check slave address matches
            if(messageResponse[0] != (byte) slave)
                {
                    throw new InvalidFrameException();
                }

            //! check error response code in reply.
            if(messageResponse[1] < 0)
                {
                    // Byte 2 of an exception reply is the exception code. Codes 1 to 4 map to
                    // their own subclasses; any other code is carried in a plain
                    // MbusResponseException.
                    switch(messageResponse[2])
                        {
                        case 0x01:
                            throw new MbusIllegalFunctionException();
                        case 0x02:
                            throw new MbusIllegalAddressException();
                        case 0x03:
                            throw new MbusIllegalValueException();
                        case 0x04:
                            throw new MbusSlaveFailureException();
                        default: 
                            throw new MbusResponseException(messageResponse[2]);
                        }
                }
        }  
    @Override
    public int transceiveMessage(int slave, int function,
                                 byte[] PDU, int pduLen,
                                 byte[] pduResponse, int responseLen)
        throws IOException, BusProtocolException
        {
            // Full reply length. responseLen must be at least 1 so the buffer can hold the
            // EXC_MSG_LEN bytes the first read loop asks for.
            int recVLen = FRAME_LEN + responseLen;
            int        responseCount;

            synchronized(this)
                {
                    totalCounter++;
                }

            byte[] messageResponse = new byte[recVLen];
            long nowTime = System.currentTimeMillis();
            long timeDiff = nowTime - lastCharSentTime;

            // Keeps at least pollDelay ms between the last send and this one. For example,
            // pollDelay 100 with the last send 30 ms ago gives a 70 ms sleep. If the clock went
            // back, timeDiff is negative and the sleep is capped at pollDelay.
            if(pollDelay > 0 && timeDiff < pollDelay)
                {
                    long sleepTime = pollDelay - timeDiff;
                    if(sleepTime < 0 || sleepTime > pollDelay)
                        {
                            sleepTime = pollDelay;
                        }

                    // An interrupt here ends the transaction as a timeout before anything is sent,
                    // and stays set for the caller.
                    try 
                        {
                            Thread.sleep(sleepTime);
                        } 
                    catch (InterruptedException e)
                        {
                            Thread.currentThread().interrupt();
                            throw new ReplyTimeoutException();
                        }
                }

            //! if the response takes too long to arrive, kill things off.
            MonitorThread monitor = new MonitorThread(timeOut);
        
            try
                {
                    byte[] txMessage = buildRtuMessageToSend(slave, function,
                                                             PDU, pduLen);

                    //! make sure input stream is empty before we send our message.
                    inpStream.skip(inpStream.available());
            
                    outpStream.flush();
                    //! whatever we send, first make sure the slave has "had" time to realise
                    //! that the comms have gone quiet.
                    long transmitWarnTime = System.currentTimeMillis() - lastCharSentTime;
                    // For example, frameSilence 4 with the last send 3 ms ago gives a 5 ms sleep.
                    // An interrupted sleep ends as a ReplyTimeoutException through the outer
                    // catch.
                    if(transmitWarnTime < frameSilence * 2)
                        {
                            Thread.sleep(frameSilence * 2 - transmitWarnTime);
                        }
            
                    try
                        {
                            this.sendLogger.printHexDump(txMessage, 0, txMessage.length);
                            outpStream.write(txMessage, 0, txMessage.length);
                            outpStream.flush();
                        }
                    finally
                        {
                            // Set even when the write fails, so the next call's poll delay and
                            // silence wait count from this attempt.
                            lastCharSentTime = System.currentTimeMillis();
                        }

                    responseCount = 0;
                    try
                        {
                            // A read returning 0 or -1 here ends the wait as a timeout.
                            while(responseCount < EXC_MSG_LEN && monitor.isAlive())
                                {
                                    try
                                        {
                                            int readCount = 
                                                inpStream.read(messageResponse, responseCount,
                                                               EXC_MSG_LEN - responseCount);
                                            //! readCount == -1 implies an abnormal termination of the
                                            //! stream.
                                            if(readCount <= 0)
                                                {
                                                    throw new ReplyTimeoutException();
                                                }
                                            responseCount += readCount;
                                        }
                                    catch(InterruptedIOException iex)
                                        {
                                            throw new ReplyTimeoutException(iex);
                                        }
                                    catch(ReplyTimeoutException ex)
                                        {
                                            throw ex;
                                        }
                                    catch(IOException ex)
                                        {
                                            //! "Thread interrupted" can come through here. Swallow up any other IOExceptions
                                            //! over here.
                                            //! the IOException could be because there's no characters to read.
                                            //! Don't return from here without reading something because this will allow our
                                            //! count of characters read to be checked off the monitor thread at the end.
                                        }
                                }
                            //! if we've got a successful response, keep reading the rest of the data.
                            if(messageResponse[1] >= 0)
                                {
                                    // read the rest of the frames.
                                    while(responseCount < recVLen && monitor.isAlive())
                                        {
                                            try
                                                {
                                                    // Here a 0-byte read does not end the loop. Reading
                                                    // continues until recVLen bytes arrive or the
                                                    // monitor stops being alive.
                                                    int readCount = 
                                                        inpStream.read(messageResponse, responseCount,
                                                                       recVLen - responseCount);
                                                    //! readCount == -1 implies an abnormal termination of the
                                                    //! stream.
                                                    if(readCount < 0)
                                                        {
                                                            throw new ReplyTimeoutException();
                                                        }
                                                    responseCount += readCount;
                                                }
                                            catch(ReplyTimeoutException ex)
                                                {
                                                    throw ex;
                                                }
                                            catch(InterruptedIOException iex)
                                                {
                                                    throw new ReplyTimeoutException();
                                                }
                                            catch(IOException ex)
                                                {
                                                    //! "Thread interrupted" can come through here. Swallow up any other IOExceptions
                                                    //! over here.
                                                    //! the IOException could be because there's no characters to read.
                                                    //! Don't return from here without reading something because this will allow our
                                                    //! count of characters read to be checked off the monitor thread at the end.
                                                }
                                        }
                                }
                        }
                    finally
                        {
                            // Logs whatever arrived, also when reading ended with an exception.
                            this.recvLogger.printHexDump(messageResponse, 0, responseCount);
                        }
                    
                    //! if we've been well behaved, we've been reading from here.
                    //! we need to test the incoming data for validity, then (if it was ok)
                    //! copy the data back into the response array before returning.
                    if(responseCount < 2)
                        {
                            //! No response arrived for the request
                            throw new ReplyTimeoutException();
                        }
                    checkReceivedMessage(slave, function, 
                                         messageResponse, responseCount,
                                         recVLen);

                    //! copy the data from the response buffer into the response array. Users
                    //! doing a function requiring data-in will need to do Byte.parse type operations
                    //! to get at their data.
                    System.arraycopy(messageResponse, HDR_LEN, // skip slaveAddr and function
                                     pduResponse, 0,
                                     responseLen);

                    synchronized(this)
                        {
                            successCounter++;
                        }
                }
            catch(InterruptedIOException iex)
                {
                    //! the receive timeout set on the port expired.
                    throw new ReplyTimeoutException();
                }
            catch(InterruptedException iex)
                {
                    //! Thread.sleep() threw it if its sleep was interrupted.
                    throw new ReplyTimeoutException();
                }
            finally
                {
                    //! told the monitor to quit if it hadn't done so already.
                    monitor.done();
                }
            // Returns the requested responseLen, not the count of bytes received.
            return responseLen;
        }

    /**
     * The same exchange over the CH375 USB calls for device index usbPort. The reply arrives as a
     * 6-byte header holding its length, then that many bytes read in chunks. messageResponse holds
     * first the outgoing frame, then the reply.
     */
    public int transceiveUSBMessage(short usbPort, 
                                 int slave, int function,
                                 byte[] PDU, int pduLen,
                                 byte[] pduResponse, int responseLen)
        throws IOException, BusProtocolException
        {
            int recVLen = FRAME_LEN + responseLen;
            synchronized(this)
                {
                    totalCounter++;
                }

            // Sized for the larger of the outgoing frame and the expected reply, plus FRAME_LEN.
            // For example, pduLen 4 and responseLen 10 give max(14, 8) + 4 = 18 bytes.
            byte[] messageResponse =
                new byte[Math.max(recVLen, pduLen + FRAME_LEN) + FRAME_LEN];
            long nowTime = System.currentTimeMillis();
            long timeDiff = nowTime - lastCharSentTime;

            if(pollDelay > 0 && timeDiff < pollDelay)
                {
                    long sleepTime = pollDelay - timeDiff;
                    if(sleepTime < 0 || sleepTime > pollDelay)
                        {
                            sleepTime = pollDelay;
                        }

                    try 
                        {
                            Thread.sleep(sleepTime);
                        } 
                    catch (InterruptedException e)
                        {
                            Thread.currentThread().interrupt();
                            throw new ReplyTimeoutException();
                        }
                }

            byte slaveB = (byte) slave;

            try
                {
                    //! setup the header bytes.
                    messageResponse[0] = (byte) slave;
                    messageResponse[1] = (byte) function;
                    
                    //! tack the PDU onto the end of the header bytes.
                    System.arraycopy(PDU, 0, messageResponse, HDR_LEN, pduLen);
                    
                    //! calculate a CRC of addr, function and PDU.
                    short crc = Crc16.calc(messageResponse, pduLen + HDR_LEN);
                    int lsb = crc & 0x00FF;
                    int msb = (crc >> 8) & 0x00FF;
                    
                    //! put the CRC in the LSB, MSB order for the response.
                    messageResponse[pduLen + HDR_LEN + 0] = (byte) lsb;
                    messageResponse[pduLen + HDR_LEN + 1] = (byte) msb;
            
                    int msgLen = pduLen + FRAME_LEN;
                    
                    //! whatever we send, first make sure the slave has "had" time to realise
                    //! that the comms have gone quiet.
                    long transmitWarnTime = System.currentTimeMillis() - lastCharSentTime;
                    if(transmitWarnTime < frameSilence * 2)
                        {
                            Thread.sleep(frameSilence * 2 - transmitWarnTime);
                        }
            
                    try
                        {
                            this.sendLogger.printHexDump(messageResponse, 0, msgLen);
 
                            NativeLong txLen = new NativeLong(msgLen);
                            // The native call takes a native buffer, so the frame is copied into
                            // JNA Memory first.
                            Memory txBuf = new Memory(msgLen);
                            txBuf.write(0L, messageResponse, 0, msgLen);
                            CH375WriteData(new NativeLong((int) usbPort), 
                                           txBuf, // txBuf
                                           new NativeLongByReference(txLen));
                        }
                    finally
                        {
                            lastCharSentTime = System.currentTimeMillis();
                        }
                    //! get a quick reply of packet-header and size
                    Memory feedbackBuf = new Memory(6);
                    // Cleared so that a read returning nothing leaves all six bytes zero, which
                    // the next check treats as no reply.
                    feedbackBuf.clear();

                    NativeLong rxLen = new NativeLong(6);
                    CH375ReadData(new NativeLong((int) usbPort), 
                                  feedbackBuf, // header buffer
                                  new NativeLongByReference(rxLen));

                    byte[] bBuf = new byte[6];

                    feedbackBuf.read(0, bBuf, 0, 6);
                    if((bBuf[0] == 0) && (bBuf[1] == 0) && (bBuf[2] == 0) &&
                       (bBuf[3] == 0) && (bBuf[4] == 0) && (bBuf[5] == 0))
                        //! nothing in the incoming buffer.
                        throw new ReplyTimeoutException();
                    // Header byte 0 is the slave address and byte 1 the function, with bit 7
                    // masked as in the reply check.
                    if(bBuf[0] != slaveB)
                        throw new InvalidFrameException();
                    if((bBuf[1] & 0x7F)  != (byte) function)
                        throw new InvalidFrameException();
                    
                    int incomingBuffLen;
                    // The length follows the function either as two bytes, high first, then 0x55
                    // 0xFF, or as one byte then 0x55 0xFF. The two-byte form is tested first. For
                    // example, header bytes 2 to 5 of 00 0A 55 FF and bytes 2 to 4 of 0A 55 FF
                    // both give 10.
                    if(bBuf[4] == 0x55 && bBuf[5] == (byte) 0xFF)
                        {
                            //! two-byte length (high byte first)
                            incomingBuffLen = (((int)bBuf[2] & 0xFF) << 8) | ((int)bBuf[3] & 0xFF);
                        }
                    else if(bBuf[3] == 0x55 && bBuf[4] == (byte) 0xFF)
                        {
                            //! one-byte length
                            incomingBuffLen = (int)bBuf[2] & 0xFF;
                        }
                    else
                        {
                            throw new InvalidFrameException();
                        }
                    // Refuses a length the buffer cannot hold.
                    if(incomingBuffLen > messageResponse.length)
                        {
                            throw new InvalidFrameException();
                        }
                    int readCount = 0;
                    // Reads at most 64 bytes per native call; a length of 100 reads 64, then 36.
                    // readCount advances by the size requested, not by what the call reports.
                    int chunkSize = 0x40;
                    Memory rxBuf = new Memory(chunkSize);

                    while(readCount < incomingBuffLen)
                        {
                            int bytesToCopy = incomingBuffLen - readCount;
                            if(bytesToCopy > chunkSize) bytesToCopy = chunkSize;
                            // Cleared so any bytes the call did not fill are copied as zeros.
                            rxBuf.clear();
                            CH375ReadData(new NativeLong((int) usbPort), 
                                          rxBuf, // rxBuf
                                          new NativeLongByReference(new NativeLong(bytesToCopy)));
                            rxBuf.read(0, messageResponse, readCount, bytesToCopy);
                            readCount += bytesToCopy;
                        }
                    recvLogger.printHexDump(messageResponse, 0, readCount);
                    
                    // readCount is below 2 here only when the header gave a length below 2.
                    if(readCount < 2)
                        {
                            //! No response arrived for the request
                            throw new ReplyTimeoutException();
                        }

                    //! re-calculate the crc of the response.
                    int hisCrcMsb = messageResponse[readCount - 1] << 8;
                    int hisCrcLsb = messageResponse[readCount - 2] & 0x00FF;
                    short hisCRC = (short)(hisCrcMsb | hisCrcLsb);

                    short myCRC = Crc16.calc(messageResponse, readCount - 2);
                    if(hisCRC != myCRC)
                        {
                            throw new ChecksumException();
                        }

                    //! check function code matches request.
                    if( (messageResponse[1] & 0x7F)  != (byte) function)
                        {
                            throw new InvalidFrameException();
                        }
                    //! check length is same as expected
                    if( (messageResponse[1] >= 0 && readCount != recVLen) ||
                        (messageResponse[1] <  0 && readCount != EXC_MSG_LEN) )
                        {
                            throw new InvalidFrameException();
                        }
                    //! check slave address matches
                    if(messageResponse[0] != (byte) slave)
                        {
                            throw new InvalidFrameException();
                        }

                    //! check error response code in reply.
                    if(messageResponse[1] < 0)
                        {
                            switch(messageResponse[2])
                                {
                                case 0x01:
                                    throw new MbusIllegalFunctionException();
                                case 0x02:
                                    throw new MbusIllegalAddressException();
                                case 0x03:
                                    throw new MbusIllegalValueException();
                                case 0x04:
                                    throw new MbusSlaveFailureException();
                                default: 
                                    throw new MbusResponseException(messageResponse[2]);
                                }
                        }
                    //! copy the data from the response buffer into the response array. Users
                    //! doing a function requiring data-in will need to do Byte.parse type operations
                    //! to get at their data.
                    System.arraycopy(messageResponse, HDR_LEN, // skip slaveAddr and function
                                     pduResponse, 0,
                                     responseLen);

                    synchronized(this)
                        {
                            successCounter++;
                        }
                }
            catch(InterruptedException iex)
                {
                    //! Thread.sleep() threw it if its sleep was interrupted.
                    throw new ReplyTimeoutException();
                }

            return responseLen;                    
        }

    /**
     * Bound by Native.register below, which runs only on Windows. On other systems, calling them
     * raises UnsatisfiedLinkError.
     */
    public static native boolean CH375ReadData(NativeLong iIndex, Pointer lpBuffer, NativeLongByReference ioLength);
    public static native boolean CH375WriteData(NativeLong iIndex, Pointer lpBuffer, NativeLongByReference ioLength);

    static
        {
            // Registers this class's native methods against CH375DLL. On other systems the class
            // still loads, but without the bindings.
            if (System.getProperty("os.name").startsWith("Windows"))
                {
                    Native.register("CH375DLL");;
                }
        }
}
