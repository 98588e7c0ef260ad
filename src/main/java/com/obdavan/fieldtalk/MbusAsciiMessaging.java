package com.obdavan.fieldtalk;

import com.obdavan.util.HexCode;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

/**
 * Modbus ASCII frame reception and transmission.
 */
public class MbusAsciiMessaging extends MbusMessaging
{
   static String banner =
      "Copyright (c) 2002-2003 Example Devices Inc.";
   static String ver = "$Revision: 1.1 $";

   private static final int HDR_LEN      = 5;       // start of frame, address and function code
   private static final int FRAME_LEN    = HDR_LEN+2;   // header plus LRC
   /**
    * Colon, two hex characters each for address, function and exception code, and two for the LRC;
    * CR LF are not read.
    */
   private static final int EXC_MSG_LEN  = 9;  // exception message length
   public  static final int MAX_MSG_SIZE = 1109; // size of the frame buffer

   private byte[] bufferArr = new byte[MAX_MSG_SIZE];

   public MbusAsciiMessaging(InputStream inStream, OutputStream outStream,
                             int timeout, int pollDelay)
   {
      super( inStream, outStream, timeout, pollDelay);
   }

   public int transceiveMessage(int slaveAddress, int function,
                                byte[] requestData, int requestLen,
                                byte[] responseData, int responseLen )
                                throws IOException, BusProtocolException
   {
      int lrc; int idx=0; int k;
      // Each byte is sent as two hex characters: responseLen 4 gives 8 + 7 = 15 characters to
      // read, CR LF excluded.
      int maxRespDataLen = 2 * responseLen;
      int maxRespLen     = maxRespDataLen + FRAME_LEN;

      synchronized(this) { totalCounter++; }

      // throttle polling
      long msInterval = System.currentTimeMillis() - lastCharSentTime;
      // Waits until pollDelay ms have passed since the last send; an interrupt ends the call as a
      // timeout before anything is sent, and stays set for the caller.
      if( 0 < pollDelay && msInterval < pollDelay)
      {
         // cool down...
         try{ Thread.sleep( pollDelay-msInterval); }
         catch( InterruptedException e)
         {
            Thread.currentThread().interrupt();
            throw new ReplyTimeoutException();
         }
      }

      long msEndTime = System.currentTimeMillis();

      int rcvdBytes;
      long msTimeout = timeOut;

      try
      {
         // format header: ASCII slave address, function code
         bufferArr[idx++] = (byte)':';
         bufferArr[idx++] = HexCode.hiNibbletoHex((byte)slaveAddress);
         bufferArr[idx++] = HexCode.loNibbletoHex((byte)slaveAddress);
         bufferArr[idx++] = HexCode.hiNibbletoHex((byte)function);
         bufferArr[idx++] = HexCode.loNibbletoHex((byte)function);

         // init LRC with the first 2 bytes
         // in order to subtract below instead of adding
         lrc = -(slaveAddress + function);

         // format the data into ASCII characters
         for(k=0; k<requestLen; k++)
         {
            bufferArr[idx++] = HexCode.hiNibbletoHex(
               requestData[k]);
            bufferArr[idx++] = HexCode.loNibbletoHex(
               requestData[k]);
            // The sum is negated as it goes, so masking gives the LRC directly: address 1,
            // function 3, data 0,0,0,10 give -14 & 0xFF = 0xF2.
            lrc -= (int)requestData[k];
         }

         // LRC is the two's complement of the byte sum
         lrc = lrc&0xFF;

         // append the LRC
         bufferArr[idx++] = HexCode.hiNibbletoHex((byte)lrc);
         bufferArr[idx++] = HexCode.loNibbletoHex((byte)lrc);

         // Tail of the string: CR, LF
         bufferArr[idx++] = '\r';
         bufferArr[idx++] = '\n';

         // calculate total length of the frame
         int bytesToSend = idx;

         // skip any spurious characters
         inpStream.skip( inpStream.available());

         outpStream.flush();

         try
         {
            sendLogger.printAsciiDump( bufferArr, 0, bytesToSend );

            // write the request
            outpStream.write( bufferArr, 0, bytesToSend );
            outpStream.flush();
         }

         // record the send time even if the write fails
         finally
         {
            // Set even when the write fails, so the next call still waits out pollDelay.
            lastCharSentTime = System.currentTimeMillis();
         }

         idx = rcvdBytes = 0;
         try
         {
            // read the response header, as long as an exception message
            while( rcvdBytes < EXC_MSG_LEN)
            {
               try
               {
                  // Only 9 characters, a full exception reply, are read first, so a short
                  // exception frame is not awaited at full length. Reads of 0 or less mean
                  // timeout; other read errors retry until the timeout has passed.
                  k = inpStream.read( bufferArr, idx + rcvdBytes,
                                      EXC_MSG_LEN-rcvdBytes);
                  if ( k <= 0)
                     throw new ReplyTimeoutException();

                  rcvdBytes += k;
               }
               catch (InterruptedIOException e)
               { throw new ReplyTimeoutException(); }
               catch ( ReplyTimeoutException e)
               { throw e; }
               catch (IOException e1)  // other read errors: try again until timeout
               {
                  if (System.currentTimeMillis() - msEndTime >= msTimeout)
                     throw e1;
               }
            }

            // Index 3 is the high hex digit of the function code; exception replies set bit 7,
            // making it '8' or above.
            if (bufferArr[3] < (byte)'8')
            {
               // no exception reply: read the rest of the response
               while( rcvdBytes < maxRespLen)
               {
                  try
                  {
                     k = inpStream.read( bufferArr, idx + rcvdBytes,
                                         maxRespLen - rcvdBytes);
                     if ( k <= 0)
                        throw new ReplyTimeoutException();
                     rcvdBytes += k;
                  }
                  catch ( ReplyTimeoutException e)
                  { throw e; }
                  catch (InterruptedIOException e)
                  { throw new ReplyTimeoutException(); }
                  catch (IOException e1)  // other read errors: try again until timeout
                  {
                     if (System.currentTimeMillis() - msEndTime >= msTimeout)
                        throw e1;
                  }
               }
            }
         }

         finally
         {
            recvLogger.printAsciiDump( bufferArr, 0, rcvdBytes);
         }

         // check the start of frame
         if( bufferArr[idx++] != (byte)':' )
            throw new InvalidFrameException();

         // exclude start of frame (':') and LRC (hex)
         int dataLen = (rcvdBytes - idx)/2 -1;

         // convert hex pairs back to bytes, LRC last
         try
         {
            lrc = 0;
            // idx is 1 after the colon: 15 characters give (15 - 1)/2 - 1 = 6 bytes of address,
            // function and data, with the LRC decoded into index 6.
            for( int i=0; i < dataLen; i++ )
            {
               // Decoding in place works because the write index i always trails the read index
               // idx = 1 + 2i.
               bufferArr[i] = HexCode.hexToByte( bufferArr[idx],
                                                 bufferArr[idx +1]);
               lrc += (int)bufferArr[i];
               idx += 2;
            }
            bufferArr[dataLen] = HexCode.hexToByte( bufferArr[idx],
                                                    bufferArr[idx+1]);
         }
         catch( NumberFormatException e)
         { throw new InvalidFrameException(); }

         // verify LRC
         if((byte)(-(lrc&0xFF)) != bufferArr[dataLen])
            throw new ChecksumException();

         // verify address, function code and frame length
         // against the request
         if ( (bufferArr[1]&0x7F) != (byte)function
              || bufferArr[0] != (byte)slaveAddress
              || ( bufferArr[1] >= 0 && rcvdBytes != maxRespLen )
              || ( bufferArr[1] < 0 && rcvdBytes != EXC_MSG_LEN ) )
            throw new InvalidFrameException();

         // A negative function byte has bit 7 set, an exception reply whose code is in byte 2.
         if (bufferArr[1] < 0)
         // received exception from the Modbus slave
         {  switch (bufferArr[2])
            {
               case 1:  throw new MbusIllegalFunctionException();
               case 2:  throw new MbusIllegalAddressException();
               case 3:  throw new MbusIllegalValueException();
               case 4:  throw new MbusSlaveFailureException();
                default: throw new MbusResponseException(bufferArr[2]);
            }
         }
         System.arraycopy( bufferArr, 2, responseData, 0, responseLen);

         synchronized(this) { successCounter++; }
      }

      catch(InterruptedIOException e){ throw new ReplyTimeoutException(); }

      return responseLen;
   }
}
