package com.obdavan.fieldtalk;

import com.obdavan.util.Logger;

import java.io.IOException;

/**
 * Provides the Modbus specific interface functions.
 */
public abstract class MbusMasterFunctions
{
  /** Maximum number of bytes in a Modbus message */
public static final int MAX_DATA_SIZE = 550;
  
  /** Configuration flag for Modbus references */
  protected static final byte REFERENCES_START_AT_ZERO = 0x01;
  /** Configuration flag for float-byte ordering */
  protected static final byte FLOATS_ARE_BIG_ENDIAN    = 0x02;
  /** Configuration flag for int-byte ordering */
  protected static final byte INTS_ARE_BIG_ENDIAN      = 0x04;
  /** Configuration flag for extended register range */
  protected static final byte DANIEL_ENRON_32_BIT_MODE = 0x08;
  
  /** Maximum Modbus station address */
  protected int maxSlaveCnt;
  /** Station specific configuration flags */
  protected byte slaveConfigFlagsArr[];
  /** Number of retries if unsuccessful */
  protected int retryCnt = 0;
  /** Response wait-time in milliseconds */
  protected int timeOut  = 1000;
  /** Minimum delay between a slave reply and the next transmit message. */
  protected int pollDelay  = 0; 
  /** Messaging layer object */
  protected MbusMessaging messenger;
  
  /** logger object for debugging and logging output */
  protected Logger logger = new Logger("FUNC"); 
  /** Local storage for received data */  
  private byte bufferArr[] = new byte[MAX_DATA_SIZE];  
  
  /** Big endian integer-short conversion class */  
  private Converter bigEndianConverter    = new Converter(false);
  /** Little endian integer-short conversion class */  
  private Converter littleEndianConverter = new Converter(true);
  
  static String banner = "Copyright (c) 2002-2004 FOCUS Software Engineering Pty Ltd.";
  static String ver    = "$Revision: 1.1 $";
  static Version version = new Version();
  
  /*=========================================================
    Class Constructors
    =========================================================*/
  /*-------------------------------------------------------
    Initialise class for specific maximum station address
    -------------------------------------------------------*/
  protected MbusMasterFunctions(int maxSlaveCnt)
  {
    this.maxSlaveCnt      = maxSlaveCnt;
    // There is one entry per address from 0 to maxSlaveCnt. Entries start at zero, so every
    // station begins counting from one, with little-endian ints and floats and standard 16 bit
    // register mode.
    this.slaveConfigFlagsArr = new byte[maxSlaveCnt + 1];
  }

  
  /*-------------------------------------------------------
    Initialise class for default maximum station address (255)
    -------------------------------------------------------*/
  public MbusMasterFunctions()
  {
    // The default gives 256 entries, covering addresses 0 to 255.
    this(255);
  }

  
  /*========================================================
    General Modbus Function Access Methods
    ========================================================*/
  // Coil and input discrete read
  protected void readBits(int function, int slaveAddr, int ref, boolean[] dataBitArr)
                          throws IOException, BusProtocolException
  {
    // bufferArr is one buffer per instance. It holds the outgoing request and is then overwritten
    // by the reply, so every shown caller holds the instance lock. deliverMessage reports -1 when
    // no reply arrived in time, and otherwise the number of reply bytes placed from index 0.
    int i, bytePos;
    int byteCnt, totalByteCnt;

    // Calculate byte size
    byteCnt = (dataBitArr.length + 7)/8;
    // The reply is a one-byte count followed by the packed bits, so 10 bits give a byteCnt of 2
    // and a totalByteCnt of 3. The 2000-bit limit keeps byteCnt at 250 or less.
    totalByteCnt = byteCnt + 1;
    
    // Ensure that slave address is within correct range
    if((slaveAddr <= 0) || (slaveAddr > maxSlaveCnt))
      throw new IllegalArgumentException("Slave address out of range");
    
    // Do we reference from zero or one
    // For our internal more efficient processing
    // we always reference from
    // zero. This means that we need to subtract one
    // from the given referenced if our stations count
    // from a one base
    if((slaveConfigFlagsArr[slaveAddr] & REFERENCES_START_AT_ZERO) == 0)
      ref -=1;
    
    // Ensure that reference is within correct range
    if((ref < 0) || (ref >= 65536))
      throw new IllegalArgumentException("Start reference out of range");
    
    // Ensure that data array size is correct
    if((dataBitArr.length <= 0) || (dataBitArr.length > 2000))
      throw new IllegalArgumentException("Array length out of range");
    
    // First Helper Buffer Entry at Data Destination
    bufferArr[0] = (byte)(ref >>  8);
    // The start reference and bit count go out big-endian, high byte first. The range checks above
    // keep both within 16 bits.
    bufferArr[1] = (byte)(ref >>  0);
    bufferArr[2] = (byte)(dataBitArr.length >>  8);
    bufferArr[3] = (byte)(dataBitArr.length >>  0);
    
    // Generate and transmit request
    int checkTotalByteCnt = deliverMessage(slaveAddr,
                                           function,
                                           bufferArr,
                                           4,
                                           bufferArr,
                                           totalByteCnt);
    // Did we receive the message within
    //  the maximum permissible time?
    if(checkTotalByteCnt == -1)
      throw new EvaluationExpiredException();
    
    // Verify reply
    if((bufferArr[0] != (byte)byteCnt) || (checkTotalByteCnt != totalByteCnt))
      throw new InvalidReplyException();
    
    // Decode and transfer
    synchronized(dataBitArr)
    {
      // bytePos is advanced before bit 0 is read, so data starts at bufferArr[1], just past the
      // byte-count byte. Bits are packed low bit first, so bit 9 is bit 1 of bufferArr[2].
      bytePos = 0;
      for(i=0; i<dataBitArr.length; i++)
      {
        if((i%8) == 0)
          ++bytePos;
        dataBitArr[i] =((bufferArr[bytePos] >> (i%8))&0x01) == 0x01;
      }
    }
  }

  
  // Holding and input register read
  protected void readRegisters(int function, 
                               int slaveAddr,
                               int ref,
                               short[] dataByteArr,
                               // Register count to request; equals the array
                               // size except in 32 bit register mode
                               int  twoByteArraySize)
                               throws IOException, BusProtocolException
  {
    // byteCnt always follows the array length, not twoByteArraySize. In 32 bit mode the caller
    // passes two shorts per register requested, so asking for 3 registers expects 12 data bytes
    // and 13 in total. The 125-element cap keeps byteCnt at 250 or less, and 250 still matches the
    // reply byte after the (byte) cast, both being -6.
    int i;
    int byteCnt, totalByteCnt;

    // Calculate byte size
    byteCnt = 2*dataByteArr.length;
    // Reads reject address 0, while the write methods below accept it. In count-from-one mode a
    // ref of 0 becomes -1 and fails the range check.
    totalByteCnt = byteCnt + 1;
    
    // Ensure that slave address is within correct range
    if((slaveAddr <= 0) || (slaveAddr > maxSlaveCnt))
      throw new IllegalArgumentException("Slave address out of range");
    
    // Do we reference from zero or one
    // For our internal more efficient processing
    // we always reference from
    // zero. This means that we need to subtract one
    // from the given referenced if our stations count
    // from a one base
    if((slaveConfigFlagsArr[slaveAddr] & REFERENCES_START_AT_ZERO) == 0)
      ref -=1;
    
    // Ensure that reference is within correct range
    if((ref < 0) || (ref >= 65536))
      throw new IllegalArgumentException("Start reference out of range");
    
    // Ensure that data array size is correct
    if((dataByteArr.length <= 0) || (dataByteArr.length > 125))
      throw new IllegalArgumentException("Array length out of range");
    
    // First Helper Buffer Entry at Data Destination
    bufferArr[0] = (byte)(ref >>  8);
    bufferArr[1] = (byte)(ref >>  0);
    bufferArr[2] = (byte)(twoByteArraySize >>  8);
    bufferArr[3] = (byte)(twoByteArraySize >>  0);
    
    // Generate and transmit request
    int checkTotalByteCnt = deliverMessage(slaveAddr,
                                           function,
                                           bufferArr,
                                           4,
                                           bufferArr,
                                           totalByteCnt);
    // Did we receive the message within
    //  the maximum permissible time?
    if(checkTotalByteCnt == -1)
      throw new EvaluationExpiredException();
    
    // Verify reply
    if((bufferArr[0] != (byte)byteCnt) || (checkTotalByteCnt != totalByteCnt))
      throw new InvalidReplyException();
  
    // Decode and transfer
    synchronized(dataByteArr)
    {
      // Each register arrives high byte first. The high byte is sign-extended and the low byte
      // masked, so 0x12 0x34 gives 0x1234 and 0xFF 0xFE gives -2.
      for(i=0; i<dataByteArr.length; i++)
        dataByteArr[i] = (short)(((((int)bufferArr[1+2*i])<<8) + 
                                  (((int)bufferArr[1+2*i+1])&0xff)));
    }
  }
  
  
  // Holding register write
  protected void writeRegisters(int slaveAddr,
                                int ref,
                                short dataByteArr[],
                                int  twoByteArraySize)
                                throws IOException, BusProtocolException
  {
    // Sends function 16. Address 0 passes the range check here, unlike in the reads.
    int i;
    int byteCnt;

    // Calculate byte size
    byteCnt = 2*dataByteArr.length;
    
    // Ensure that slave address is within correct range
    if((slaveAddr < 0) || (slaveAddr > maxSlaveCnt))
      throw new IllegalArgumentException("Slave address out of range");
    
    // Do we reference from zero or one
    // For our internal more efficient processing
    // we always reference from
    // zero. This means that we need to subtract one
    // from the given referenced if our stations count
    // from a one base
    if((slaveConfigFlagsArr[slaveAddr] & REFERENCES_START_AT_ZERO) == 0)
      ref -=1;
    
    // Ensure that reference is within correct range
    if((ref < 0) || (ref >= 65536))
      throw new IllegalArgumentException("Start reference out of range");
    
    // Ensure that data array size is correct
    if((dataByteArr.length <= 0) || (dataByteArr.length > 125))
      throw new IllegalArgumentException("Array length out of range");

    // Request layout: start reference (2 bytes), register count (2), data byte count (1), then the
    // data high byte first. Three registers give a sendLength of 5+6=11 and a byte count of 6. The
    // reply must echo the count in bytes 2 and 3 and be exactly 4 bytes long.
    bufferArr[0] = (byte)(ref >>  8);
    bufferArr[1] = (byte)(ref >>  0);
    bufferArr[2] = (byte)(twoByteArraySize >>  8);
    bufferArr[3] = (byte)(twoByteArraySize >>  0);
    // At the 125-register limit this is 250, which still fits the unsigned byte field.
    bufferArr[4] = (byte)(2*dataByteArr.length);
    
    // Encode
    synchronized(dataByteArr)
    {
      for(i=0; i<dataByteArr.length; i++)
      {
        bufferArr[5+2*i] = (byte)(dataByteArr[i] >>  8);
        bufferArr[5+2*i+1] = (byte)(dataByteArr[i] >>  0);
      }
    }
    // Generate and transmit request
    int checkByteCnt = deliverMessage(slaveAddr,
                                      (byte)16,
                                      bufferArr,
                                      5+byteCnt,
                                      bufferArr,
                                      4);
    // Did we receive the message within
    //  the maximum permissible time?
    if(checkByteCnt == -1)
      throw new EvaluationExpiredException();
    
    // Verify reply
    if((bufferArr[2] != (byte)(twoByteArraySize>>8)) || (bufferArr[3] != (byte)twoByteArraySize) || (checkByteCnt != 4))
      throw new InvalidReplyException();
  }
  /*========================================================
    Modbus+ and Mastermind Function Access Methods
    ========================================================*/

  // Assert address
  public synchronized void assertAddress(int slaveMbusPlusAddr, short[] dataShortArr)
                                         throws IOException, BusProtocolException
  {
    // Function 107 with sub-code 13 carries a one-byte request. The reply is the echoed sub-code
    // followed by up to four 16 bit values, high byte first.
    logger.println("Asserting Address: " + slaveMbusPlusAddr);
    // Ensure that slave address is within correct range
    if((slaveMbusPlusAddr < 0) || (slaveMbusPlusAddr > maxSlaveCnt))
      throw new IllegalArgumentException("Slave address out of range");
    
    bufferArr[0] = 13; // Assert Address

    int receive = deliverMessage(slaveMbusPlusAddr,
                                 107, 
                                 bufferArr,
                                 1,
                                 bufferArr,
                                 9);
    
    // A -1 return also fails the receive < 4 test, so a timeout is reported here as
    // InvalidReplyException rather than EvaluationExpiredException.
    if((receive < 4) || (bufferArr[0] != 13))
      throw new InvalidReplyException();
  
    byte idx, length;
    
    // The length is capped at 4 so the decode reads no further than bufferArr[8], the last of the
    // 9 expected reply bytes. Arrays shorter than 4 take only their own length.
    length = (byte)(dataShortArr.length);
    // Max Return
    if(length > 4)
      length = 4;

    // Decode Results  
    synchronized(dataShortArr)
    {
      for(idx=0; idx<length; idx++)
        dataShortArr[idx] = (short)(((((int)bufferArr[1+2*idx])<<8) + 
                                    (((int)bufferArr[1+2*idx+1])&0xff)));
    }

  }
  
  /*-------------------------------------------------------
    (Re)programs arbitrary scheduler configuration
    -------------------------------------------------------*/
  public synchronized void reprogramScheduler(int slaveMbusPlusAddr, int pointerAddress, byte dataByteArr[])
                                              throws IOException, BusProtocolException
  {
    // Sub-code 0x0B request layout: pointer address high byte first, a one-byte point count, then
    // the raw bytes. The 3-byte reply echoes the sub-code and the pointer.
    logger.println("Reprograming Scheduler, block: " + pointerAddress, slaveMbusPlusAddr, pointerAddress);
    // Ensure that slave address is within correct range
    if((slaveMbusPlusAddr < 0) || (slaveMbusPlusAddr > maxSlaveCnt))
      throw new IllegalArgumentException("Slave address out of range");
    
    bufferArr[0] = (byte)0x0B; // User defined
    bufferArr[1] = (byte)(pointerAddress >> 8); // Pointer Address
    bufferArr[2] = (byte)(pointerAddress); // Pointer Address 
    bufferArr[3] = (byte)(dataByteArr.length); // Number of points
    
    synchronized(dataByteArr)
    {
      // The request must fit the 550-byte buffer, so a dataByteArr longer than 546 bytes makes
      // this copy throw IndexOutOfBoundsException.
      System.arraycopy(dataByteArr, 0, bufferArr, 4, dataByteArr.length);
    }

    deliverMessage(slaveMbusPlusAddr,
                   107, 
                   bufferArr,
                   4+dataByteArr.length,
                   bufferArr,
                   3);

    if(bufferArr[0] != (byte)0x0B)
      throw new InvalidReplyException();
  
    // The echoed pointer is rebuilt high byte first for comparison with the one sent.
    if ((bufferArr[1]<<8)+(bufferArr[2]&0xff) != pointerAddress )
      throw new InvalidReplyException();
  }
  
  
  /*-------------------------------------------------------
    Download a part of the history and flag file
    -------------------------------------------------------*/
  public synchronized long downloadFile(int slaveMbusPlusAddr, int offset, byte dataByteArr[]) throws IOException, BusProtocolException
  {
    int i;
    long ret = 0;
    
    // Ensure that slave address is within correct range
    if((slaveMbusPlusAddr < 0) || (slaveMbusPlusAddr > maxSlaveCnt))
      throw new IllegalArgumentException("Slave address out of range");
    
    // A null dataByteArr selects mode 0, which only asks for the file size. Otherwise mode 1
    // fetches dataByteArr.length bytes starting at offset.
    bufferArr[0] = 0x0C; // Proprietary Function Code
    
    if(dataByteArr == null)
    {
      bufferArr[1] = 0;
      logger.println("Obtaining File Size...");
    }
    else
    {
      bufferArr[1] = 1;
      logger.println("Downloading File...");
    }
    
    // The offset goes out as 32 bits, high byte first, so 0x00012345 becomes 00 01 23 45.
    bufferArr[2] = (byte)(offset >> 24); // High byte
    bufferArr[3] = (byte)(offset >> 16); // 
    bufferArr[4] = (byte)(offset >>  8); // 
    bufferArr[5] = (byte)(offset >>  0); // Low byte
    
    // Generate and transmit request
    int checkByteCnt = deliverMessage(slaveMbusPlusAddr,
                                      107,
                                      bufferArr,
                                      6,
                                      bufferArr,
                                      (dataByteArr == null) ? 5 : 5+dataByteArr.length);
      
    if(bufferArr[0] != (byte)0x0C)
      throw new InvalidReplyException();
    
    if(dataByteArr == null)
    {
      // The size follows the sub-code as four bytes, high byte first, so 00 01 00 20 gives 65568.
      ret =          (int)bufferArr[1]; ret = ret << 8;
      ret = ret + (((int)bufferArr[2])&0xff);  ret = ret << 8;
      ret = ret + (((int)bufferArr[3])&0xff);  ret = ret << 8;
      ret = ret + (((int)bufferArr[4])&0xff);
    }
    else
    {
      // In mode 1 the reply echoes the offset in bytes 1 to 4. It is rebuilt with int arithmetic,
      // so all 32 bits compare exactly with the value sent.
      if(
             (   ((  (  (  (  (  
                               (  (int)bufferArr[1])
                             <<8) 
                           + (((int)bufferArr[2])&0xff)
                          ) <<8)
                        + (((int)bufferArr[3])&0xff)
                        )<<8)
                  + (((int)bufferArr[4])&0xff)
                      )
                    ) != offset
        )
        throw new InvalidReplyException();
      
      synchronized(dataByteArr)
      {
        // File data starts at bufferArr[5], after the sub-code and the echoed offset.
        for(i=0; i<dataByteArr.length; i++)
          dataByteArr[i] = bufferArr[5+i];
        
        // This returns the raw reply length from deliverMessage, which includes the 5 header
        // bytes, so a 100-byte request answered in full gives 105.
        ret = checkByteCnt;
      }
    }
    return(ret);
  }
  
  
  /*========================================================
    Non-standard Function Access Methods
    ========================================================*/
  /*
   * Reprogramming functions
   */
  /*-------------------------------------------------------
    reprogram(): Generic function for reprogramming
    -------------------------------------------------------*/
  public synchronized void reprogram(int slaveMbusPlusAddr, int pointType, int startAddr, short[] dataShortArr)
                                     throws IOException, BusProtocolException
  {
    // Sub-code 0x0A request layout: total length, sub-function, point count, start address low
    // byte first, point type, then one byte per point. The branches below must run after these
    // lines because they overwrite bytes 3, 5 and 6.
    logger.println("Reprogram", slaveMbusPlusAddr, pointType, startAddr);
    // Ensure that slave address is within correct range
    if((slaveMbusPlusAddr < 0) || (slaveMbusPlusAddr > maxSlaveCnt))
      throw new IllegalArgumentException("Slave address out of range");
    
    // Point type valid?
    int returnType = 0;
    bufferArr[0] = 0x0A; // High-level point manipulation
    bufferArr[1] = (byte)(7 + dataShortArr.length); // buffer length
    bufferArr[3] = (byte)(dataShortArr.length); // number of points;
    
    // The start address goes low byte first here, the opposite of the standard register requests,
    // so 0x0102 is sent as 02 01.
    bufferArr[4] = (byte)(startAddr & 0x00ff);
    bufferArr[5] = (byte)(startAddr >> 8);

    if((pointType >= 0x00) && (pointType <= 0x1F)) // coils
    {
      returnType = 2;
      bufferArr[2] = (byte)(2); // sub-function
      // For coils the count field is replaced by length/8 using integer division, so 12 points
      // give 1 and 7 points give 0.
      bufferArr[3] = (byte)(dataShortArr.length /8); // approx. bytes needed;
      bufferArr[6] = (byte)(pointType);
    }
    else if(pointType == 0x30) // input registers
    {
      returnType = 7;
      bufferArr[2] = (byte)(7); // sub-function
      // Input registers clear the high address byte, so only the low 8 bits of startAddr are sent.
      bufferArr[5] = 0x00;
      bufferArr[6] = (byte)(0x30);
    }
    else if(pointType == 0xF0) // flag register
    {
      returnType = 5;
      bufferArr[2] = (byte)(5); // sub-function
      bufferArr[6] = 0x00;
    }
    else throw new IllegalArgumentException("Invalid command type");
    
    synchronized(dataShortArr)
    {
      // Only the low byte of each short is sent, so 0x0180 goes out as 0x80.
      for(int i=0; i < dataShortArr.length; i++)
        bufferArr[7+i] = (byte)(dataShortArr[i]);
    }

    // Generate and transmit request
    deliverMessage(slaveMbusPlusAddr,
                   107,
                   bufferArr,
                   7+dataShortArr.length,
                   bufferArr,
                   3);
    if(bufferArr[0] != (byte)0x0A)
      throw new InvalidReplyException();
  
    // The reply must carry the sub-function that was sent: 2, 7 or 5 depending on the point type.
    if(bufferArr[2] != returnType)
      throw new InvalidReplyException();
  
  }

  
  /*
   * Communicate functions
   */
  /*-------------------------------------------------------
    ReadDevice(): Generic function for Read device data points
    -------------------------------------------------------*/
  public synchronized void ReadDevice(int slaveMbusPlusAddr,
                                      int pointType,
                                      int startAddr,
                                      short[] dataShortArr)
                                      throws IOException, BusProtocolException
  {
    // This uses the same framing as reprogram, with read sub-functions 1, 6 and 4. The request is
    // always 7 bytes, and the reply carries one byte per point starting at bufferArr[7].
    logger.println("ReadDevice", slaveMbusPlusAddr, pointType, startAddr);
    // Ensure that slave address is within correct range
    if ((slaveMbusPlusAddr < 0) || (slaveMbusPlusAddr > maxSlaveCnt))
      throw new IllegalArgumentException("Slave address out of range");
    
    // Point type valid?
    int returnType = 0;
    
    // Prepare request
    this.bufferArr[0] = 0x0A; // High-level point manipulation
    this.bufferArr[1] = 0x07; // buffer length
    this.bufferArr[3] = (byte)(dataShortArr.length); // number of points;
    this.bufferArr[4] = (byte)(startAddr & 0x00ff);
    this.bufferArr[5] = (byte)(startAddr >> 8);
    
    // coils
    if((pointType >= 0x00) && (pointType <= 0x1F))
    {
      returnType = 1;
      this.bufferArr[2] = 0x01;
      this.bufferArr[6] = (byte)(pointType);
    }
    // input registers
    else if(pointType == 0x30)
    {
      returnType = 6;
      this.bufferArr[2] = 0x06;
      this.bufferArr[5] = 0x00;
      this.bufferArr[6] = (byte)(0x30);
    }
    // flag register
    else if(pointType == 0xF0)
    {
      returnType = 4;
      this.bufferArr[2] = 0x04;
      this.bufferArr[6] = 0x00;
    }
    else throw new IllegalArgumentException("Invalid command type");

    // Generate and transmit request
    deliverMessage(slaveMbusPlusAddr,
                   107,
                   this.bufferArr,
                   7,
                   this.bufferArr,
                   7+dataShortArr.length);

    if (this.bufferArr[0] != (byte)0x0A)
      throw new InvalidReplyException();
  
    if (this.bufferArr[2] != returnType)
      throw new InvalidReplyException();
  
    synchronized(dataShortArr)
    {
      // Each point is a single byte masked into 0..255, so 0xFE becomes 254, not -2.
      for (int i=0; i<dataShortArr.length; i++)
        dataShortArr[i] = (short)(0x00FF&this.bufferArr[7+i]);
    }
  }


  /*
   * Boot loader Functions
   */
  /*-------------------------------------------------------
    ReadBootVer(): Function to Read Boot Loader Version
    -------------------------------------------------------*/
  public synchronized void ReadBootVer(int slaveMbusPlusAddr, short[] dataShortArr)
                                       throws IOException, BusProtocolException
  {
    // Boot loader opcode 0 with argument 2 asks for two version bytes, in a 5-byte reply.
    logger.println("ReadBootVer", slaveMbusPlusAddr);
    // Ensure that slave address is within correct range
    if((slaveMbusPlusAddr < 0) || (slaveMbusPlusAddr > maxSlaveCnt))
      throw new IllegalArgumentException("Slave address out of range");
    
    // Compile Request
    bufferArr[0] = 0x0A; // Correct function
    bufferArr[1] = 0x04; // Buffer length
    bufferArr[2] = 0x00; // Boot loader opcode
    bufferArr[3] = 0x02; // Read 2 bytes back
    
    // Generate and transmit request
    deliverMessage(
                   slaveMbusPlusAddr,
                   107,
                   bufferArr,
                   4,
                   bufferArr,
                   5);

    if (bufferArr[0] != (byte)0x0A)
      throw new InvalidReplyException();
  
    // Byte 2 of the reply must echo opcode 0. The version that follows is low byte first, so
    // bufferArr[3]=05 and bufferArr[4]=01 give 0x0105. dataShortArr needs at least one element.
    if(bufferArr[2] != 0x00)
      throw new InvalidReplyException();
  
    // Decode Results  
    dataShortArr[0] = (short)(((((int)bufferArr[4])<<8) + (((int)bufferArr[3])&0x00ff)));

  }


  /*-------------------------------------------------------
    resetBL(): Function to Reset the Boot Loader
    -------------------------------------------------------*/
  public synchronized void resetBL( int slaveMbusPlusAddr)
                                    throws IOException, BusProtocolException
  {
    // Argument 0 resets the boot loader. With an expected reply length of 0 and the return value
    // ignored, no answer is checked.
    logger.println("ResetBL", slaveMbusPlusAddr);
    // Ensure that slave address is within correct range
    if((slaveMbusPlusAddr < 0) || (slaveMbusPlusAddr > maxSlaveCnt))
      throw new IllegalArgumentException("Slave address out of range");
    
    // Compile Request
    bufferArr[0] = 0x0A; // Correct function
    bufferArr[1] = 0x04; // Buffer length
    bufferArr[2] = 0x00; // Boot loader opcode
    bufferArr[3] = 0x00; // Reset command
    
    // Generate and transmit request
    deliverMessage(
                   slaveMbusPlusAddr,
                   107,
                   bufferArr,
                   4,
                   bufferArr,
                   0);
  }
  
  
  /*-------------------------------------------------------
    eraseDevice(): Function to Erase block(s)
    -------------------------------------------------------*/
  public synchronized void eraseDevice(int slaveMbusPlusAddr
                                        , int addr
                                        , int blocks)
                                        throws IOException, BusProtocolException
  {
    // The address is 24 bits, low byte first in bytes 4 to 6, so 0x012345 is sent as 45 23 01. The
    // block count is one byte.
    logger.println("eraseDevice", slaveMbusPlusAddr, addr, blocks);
    // Ensure that slave address is within correct range
    if((slaveMbusPlusAddr < 0) || (slaveMbusPlusAddr > maxSlaveCnt))
      throw new IllegalArgumentException("Slave address out of range");
    
    // Compile Request
    bufferArr[0] = 0x0A; // Correct function
    bufferArr[1] = 0x07; // Buffer length
    bufferArr[2] = 0x03; // Erase opcode
    bufferArr[3] = (byte)(blocks); // number of blocks
    bufferArr[4] = (byte)(addr & 0x00ff);
    bufferArr[5] = (byte)((addr >> 8)&0xff);
    bufferArr[6] = (byte)((addr >>16)&0xff);
    
    // Generate and transmit request
    deliverMessage(
                   slaveMbusPlusAddr,
                   107,
                   bufferArr,
                   7,
                   bufferArr,
                   3);
    if (bufferArr[0] != (byte)0x0A)
      throw new InvalidReplyException();
  
    // The reply must echo the erase opcode 3.
    if (bufferArr[2] != 0x03)
      throw new InvalidReplyException();
  }

  
  /*========================================================
    Alternate Word Read and Write Methods
    ========================================================*/
  // Writes holding registers
  public synchronized void writeMultipleRegisters(int slaveAddr,
                                                  int ref,
                                                  short[] buf)
                                                  throws IOException, BusProtocolException
  {
    logger.println("Write multiple registers(short)", slaveAddr, ref, buf.length);
    writeRegisters(slaveAddr, ref, buf, buf.length);
  }
  
  
  // Writes 32 bit holding registers
  public synchronized void writeMultipleRegisters(int slaveAddr,
                                                  int ref,
                                                  int[]  buf)
                                                  throws IOException, BusProtocolException
  {
    // Each int becomes two shorts, so at most 62 ints fit under the 125-register limit. The flags
    // are read before any address check, so an address beyond the array throws
    // ArrayIndexOutOfBoundsException instead of IllegalArgumentException.
    short writeBuf[] = new short[2*buf.length];
    // Right msgLength for writing?
    int msgLength = writeBuf.length;
    logger.println("Write multiple registers (int)", slaveAddr, ref);
    // check whether this station is configured for 32 bit registers
    if((slaveConfigFlagsArr[slaveAddr] & DANIEL_ENRON_32_BIT_MODE) != 0)
    {
      msgLength = buf.length;
    }

    // INTS_ARE_BIG_ENDIAN picks the word order of each int across its two registers.
    if((slaveConfigFlagsArr[slaveAddr] & INTS_ARE_BIG_ENDIAN) != 0)
      bigEndianConverter.intsToShorts(buf, writeBuf);
    else
      littleEndianConverter.intsToShorts(buf, writeBuf);
    
    // The register count sent is msgLength: two per int, or one per int in 32 bit register mode.
    writeRegisters(slaveAddr, ref, writeBuf, msgLength);
  }
  
  
  // Writes 32 Bit holding registers
  public synchronized void writeMultipleRegisters(int slaveAddr,
                                                  int ref,
                                                  float buf[]) 
                                                  throws IOException, BusProtocolException
  {
    // Each float takes two registers, so at most 62 floats fit. FLOATS_ARE_BIG_ENDIAN picks the
    // word order.
    short writeBuf[] = new short[2*buf.length];
    // Right msgLength for writing?
    int msgLength =  writeBuf.length;
    logger.println("Write multiple registers (float)", slaveAddr, ref);
    // check whether this station is configured for 32 bit registers
    if((slaveConfigFlagsArr[slaveAddr] & DANIEL_ENRON_32_BIT_MODE) != 0)
    {
      msgLength = buf.length;
    }

    if((slaveConfigFlagsArr[slaveAddr] & FLOATS_ARE_BIG_ENDIAN) != 0)
      bigEndianConverter.floatsToShorts(buf, writeBuf);
    else
      littleEndianConverter.floatsToShorts(buf, writeBuf);

    writeRegisters(slaveAddr, ref, writeBuf, msgLength);
  }
  
  
  // Reads a holding register(s)
  public synchronized void readMultipleRegisters(int slaveAddr,
                                                 int ref,
                                                 short[] buf)
                                                 throws IOException, BusProtocolException
  {
    logger.println("Read multiple registers (short)", slaveAddr, ref, buf.length);
    // Function 3 reads holding registers.
    readRegisters(3, slaveAddr, ref, buf, buf.length);
  }
  
  
  // Reads a 32 bit holding register(s)
  public synchronized void readMultipleRegisters(int slaveAddr, 
                                                 int ref, 
                                                 int[]  buf
                                                 ) throws IOException, BusProtocolException
  {
    // In 32 bit mode the request asks for buf.length registers, while readBuf still holds two
    // shorts per int. So 2 ints request 2 registers and expect 8 data bytes back.
    short readBuf[] = new short[2*buf.length];
    // Right msgLength for reading from register?
    int msgLength =  readBuf.length;
    logger.println("Read multiple registers (int)", slaveAddr, ref);
    // check for 32 bit extended register mode
    if((slaveConfigFlagsArr[slaveAddr] & DANIEL_ENRON_32_BIT_MODE) != 0) // extended range
    {
      msgLength = buf.length;
    }
    readRegisters(3, slaveAddr, ref, readBuf, msgLength);

    // Conversion happens only after readRegisters returns without an exception, so buf is left
    // untouched when the read fails.
    if((slaveConfigFlagsArr[slaveAddr] & INTS_ARE_BIG_ENDIAN) != 0)
      bigEndianConverter.shortsToInts(readBuf, buf);
    else
      littleEndianConverter.shortsToInts(readBuf, buf);
    
  }
  
  
  // Reads a 32 bit holding register(s)
  public synchronized void readMultipleRegisters(int slaveAddr,
                                                 int ref,
                                                 float[] buf
                                                 ) throws IOException, BusProtocolException
  {
    // Same register-count rule as the int overload: in 32 bit mode, 2 floats request 2 registers
    // and expect 8 data bytes.
    short readBuf[] = new short[2*buf.length];
    // Right msgLength for reading from register?
    int msgLength =  readBuf.length;
    logger.println("Read multiple registers (float)", slaveAddr, ref);
    // check for 32 bit extended register mode
    if((slaveConfigFlagsArr[slaveAddr] & DANIEL_ENRON_32_BIT_MODE) != 0) // extended range
    {
      msgLength = buf.length;
    }

    readRegisters(3, slaveAddr, ref, readBuf, msgLength);
    
    if((slaveConfigFlagsArr[slaveAddr] & FLOATS_ARE_BIG_ENDIAN) != 0)
      bigEndianConverter.shortsToFloats(readBuf, buf);
    else
      littleEndianConverter.shortsToFloats(readBuf, buf);
  }
  
  
  /*========================================================
    Standard Modbus Coil and Input Discrete Methods
    ========================================================*/
  // Reads coil (digital output) status
  public synchronized void readCoils(int slaveAddr, int ref, boolean buf[])
                                     throws IOException, BusProtocolException
  {
    logger.println("Read coils", slaveAddr, ref, buf.length);
    // Function 1 reads coils, up to 2000 per request.
    readBits(1, slaveAddr, ref, buf);
  }
  
  
  // Reads input discretes (digital input) status
  public synchronized void readInputDiscretes(int slaveAddr, int ref, boolean buf[])
                                              throws IOException, BusProtocolException
  {
    logger.println("Read input discretes", slaveAddr, ref, buf.length);
    // Function 2 reads input discretes, up to 2000 per request.
    readBits(2, slaveAddr, ref, buf);
  }
  
  
  /*========================================================
    Standard Modbus Input Register Methods
    ========================================================*/
  // Reads input registers
  public synchronized void readInputRegisters(int slaveAddr,
                                              int ref,
                                              short[] buf)
                                              throws IOException, BusProtocolException
  {
    logger.println("Read input registers (short)", slaveAddr, ref);
    // Function 4 reads input registers. The 32 bit overloads below follow the same register-mode
    // rules as the holding-register reads.
    readRegisters(4, slaveAddr, ref, buf, buf.length);
  }
  
  
  // Reads 32 bit input registers
  public synchronized void readInputRegisters(int slaveAddr,
                                              int ref,
                                              int[]  buf
                                              )
                                              throws IOException, BusProtocolException
  {
    short readBuf[] = new short[2*buf.length];
    // Right msgLength for reading from register?
    int msgLength =  readBuf.length;
    logger.println("Read input registers (int)", slaveAddr, ref);
    // check for 32 bit extended register mode
    if((slaveConfigFlagsArr[slaveAddr] & DANIEL_ENRON_32_BIT_MODE) != 0) // extended range
    {
      msgLength = buf.length;
    }

    readRegisters(4, slaveAddr, ref, readBuf, msgLength);

    if((slaveConfigFlagsArr[slaveAddr] & INTS_ARE_BIG_ENDIAN) != 0)
      bigEndianConverter.shortsToInts(readBuf, buf);
    else
      littleEndianConverter.shortsToInts(readBuf, buf);
  }
  
  
  // Reads 32 bit input registers
  public synchronized void readInputRegisters(int slaveAddr,
                                              int ref,
                                              float[] buf)
                                              throws IOException, BusProtocolException
  {
    short readBuf[] = new short[2*buf.length];
    // Right msgLength for reading from register?
    int msgLength =  readBuf.length;
    logger.println("Read input registers (float)", slaveAddr, ref);
    // check for 32 bit extended register mode
    if((slaveConfigFlagsArr[slaveAddr] & DANIEL_ENRON_32_BIT_MODE) != 0) // extended range
    {
      msgLength = buf.length;
    }

    readRegisters(4, slaveAddr, ref, readBuf, msgLength);

    if((slaveConfigFlagsArr[slaveAddr] & FLOATS_ARE_BIG_ENDIAN) != 0)
      bigEndianConverter.shortsToFloats(readBuf, buf);
    else
      littleEndianConverter.shortsToFloats(readBuf, buf);
  }
  
  
  /*========================================================
    Standard Modbus Coil Write Method
    ========================================================*/
  // Writes a new coil (digital output) status
  public synchronized void writeCoil(int slaveAddr,
                                     int ref,
                                     boolean val)
                                     throws IOException, BusProtocolException
  {
    // Function 5 encodes ON as FF 00 and OFF as 00 00. The reply must echo these value bytes and
    // be exactly 4 bytes long.
    logger.println("Write coil", slaveAddr, ref);
    // Ensure that slave address is within correct range
    if((slaveAddr < 0) || (slaveAddr > maxSlaveCnt))
      throw new IllegalArgumentException("Slave address out of range");
    
    // Do we reference from zero or one
    // For our internal more efficient processing
    // we always reference from
    // zero. This means that we need to subtract one
    // from the given referenced if our stations count
    // from a one base
    if((slaveConfigFlagsArr[slaveAddr] & REFERENCES_START_AT_ZERO) == 0)
      ref -=1;
    
    // Ensure that reference is within correct range
    if((ref < 0) || (ref >= 65536))
      throw new IllegalArgumentException("Bit address out of range");
    
    bufferArr[0] = (byte)(ref >> 8);
    bufferArr[1] = (byte)(ref >> 0);
    bufferArr[2] = (val == true) ? (byte)0xff : (byte)0x00;
    bufferArr[3] = 0x00;
    
    // Generate and transmit request
    int checkByteCnt = deliverMessage(slaveAddr,
                                      5,
                                      bufferArr,
                                      4,
                                      bufferArr,
                                      4);
    // Did we receive the message within
    //  the maximum permissible time?
    if(checkByteCnt == -1)
      throw new EvaluationExpiredException();
    
    // Verify reply
    if((bufferArr[2] != ((val == true) ? (byte)0xff : (byte)0x00)) || (bufferArr[3] != 0x00) || (checkByteCnt != 4))
      throw new InvalidReplyException();
  }
  
  
  /*========================================================
    Standard Modbus Holding Register Write Method(s)
    ========================================================*/
  // Writes a new holding register
  public synchronized void writeSingleRegister(int slaveAddr,
                                              int ref,
                                              short buf)
                                              throws IOException, BusProtocolException
  {
    // Function 6 writes one register. The reply must echo the value high byte first and be exactly
    // 4 bytes long.
    logger.println("Write single register", slaveAddr, ref);
    // Ensure that slave address is within correct range
    if((slaveAddr < 0) || (slaveAddr > maxSlaveCnt))
      throw new IllegalArgumentException("Slave address out of range");
    
    // Do we reference from zero or one
    // For our internal more efficient processing
    // we always reference from
    // zero. This means that we need to subtract one
    // from the given referenced if our stations count
    // from a one base
    if((slaveConfigFlagsArr[slaveAddr] & REFERENCES_START_AT_ZERO) == 0)
      ref -=1;
    
    // Ensure that reference is within correct range
    if((ref < 0) || (ref >= 65536))
      throw new IllegalArgumentException("Register address out of range");
    
    bufferArr[0] = (byte)(ref >> 8);
    bufferArr[1] = (byte)(ref >> 0);
    bufferArr[2] = (byte)(buf >> 8);
    bufferArr[3] = (byte)(buf >> 0);
    
    // Generate and transmit request
    int checkByteCnt = deliverMessage(slaveAddr, 6, bufferArr, 4, bufferArr, 4);
    // Did we receive the message within
    //  the maximum permissible time?
    if(checkByteCnt == -1)
      throw new EvaluationExpiredException();
    
    // Verify reply
    if((bufferArr[2] != (byte)(buf>>8)) || (bufferArr[3] != (byte)buf) || (checkByteCnt != 4))
      throw new InvalidReplyException();
  }
  
  
  /*========================================================
    Standard Modbus Diagnostic Access Methods
    ========================================================*/
  // Read exception status
  public synchronized byte readExceptionStatus( int slaveAddr) throws IOException, BusProtocolException
  {
    // Function 7 sends no data and expects exactly one status byte.
    logger.println("Read exception status", slaveAddr);
    // Ensure that slave address is within correct range
    if((slaveAddr < 0) || (slaveAddr > maxSlaveCnt))
      throw new IllegalArgumentException("Slave address out of range");
    
    // Generate and transmit request
    int checkByteCnt = deliverMessage(slaveAddr,
                                      7,
                                      bufferArr,
                                      0,
                                      bufferArr,
                                      1);
    // Did we receive the message within the maximum permissible time?
    if(checkByteCnt == -1)
      throw new EvaluationExpiredException();
    
    // Verify reply
    if(checkByteCnt != 1)
      throw new InvalidReplyException();
    
    // The status byte is returned unmodified as a signed Java byte.
    return(bufferArr[0]);
  }
  
  
  /*========================================================
    Standard Modbus Misc Method(s)
    ========================================================*/
  // Forces multiple coils
  public synchronized void forceMultipleCoils( int slaveAddr, 
                                               int ref, 
                                               boolean buf[]
                                               ) 
                                               throws IOException, BusProtocolException
  {
    int  i, bytePos;
    // Coils pack eight to a byte, rounded up, so 10 coils need 2 bytes. The 800-coil limit keeps
    // this at 100 or less.
    int byteCnt = (buf.length + 7)/8;

    logger.println("Force multiple coils", slaveAddr, ref, buf.length);
    // Ensure that slave address is within correct range
    if((slaveAddr < 0) || (slaveAddr > maxSlaveCnt))
      throw new IllegalArgumentException("Slave address out of range");
    
    // Do we reference from zero or one
    // For our internal more efficient processing
    // we always reference from
    // zero. This means that we need to subtract one
    // from the given referenced if our stations count
    // from a one base
    if((slaveConfigFlagsArr[slaveAddr] & REFERENCES_START_AT_ZERO) == 0)
      ref -=1;
    
    // Ensure that reference is within correct range
    if((ref < 0) || (ref >= 65536))
      throw new IllegalArgumentException("Start reference out of range");
    
    // Ensure that data array size is correct
    if ((buf.length <= 0) || (buf.length > 800))
      throw new IllegalArgumentException("Array length out of range");
    
    bufferArr[0] = (byte)(ref >>  8);
    bufferArr[1] = (byte)(ref >>  0);
    bufferArr[2] = (byte)(buf.length >>  8);
    bufferArr[3] = (byte)(buf.length >>  0);
    // This byte count tells the slave how many packed data bytes follow, so sendLength is 5 plus
    // byteCnt.
    bufferArr[4] = (byte)(byteCnt);
    
    // Encode
    synchronized(buf)
    {
      // bytePos starts at 4 and is advanced at every eighth coil, so data starts at bufferArr[5].
      // Each new byte is zeroed first because the shared buffer still holds bytes from earlier
      // requests. Coil 9 sets bit 1 of bufferArr[6].
      bytePos=4;
      for(i=0; i < buf.length; i++)
      {
        if((i%8) == 0)
        {
          bufferArr[++bytePos] = 0;
        }
        if(buf[i] == true)
        {
          bufferArr[bytePos] =(byte)((int)bufferArr[bytePos] | (1 << (i%8)));
        }
      }
    }
    
    // Generate and transmit request
    int checkByteCnt = deliverMessage(slaveAddr, 15, bufferArr, 5+byteCnt, bufferArr, 4);
    // Did we receive the message within
    //  the maximum permissible time?
    if(checkByteCnt == -1)
      throw new EvaluationExpiredException();
    
    // Verify reply
    if((bufferArr[2] != (byte)(buf.length>>8)) || (bufferArr[3] != (byte)buf.length) || (checkByteCnt != 4))
      throw new InvalidReplyException();
  }

  /*
   * Attempts to mask-write the specified register with the supplied mask contents.
   * <br>
   * A mask write involves the following steps:
   * <ol>
   * <li>The contents of the addressed register are read.
   * <li>The supplied "AND" mask is bitwise-ANDed with the read contents.
   * <li>The supplied "OR" mask is bitwise-ORed with the read contents.
   * <li>The result of the bitwise operations is written to the same register.
   * </ol>
   *
   * @param slaveAddr The Modbus station address.
   *
   * @param ref The register address.
   *
   * @param andMask The value to bitwise-AND with the register contents.
   *
   * @param orMask The value to bitwise-OR with the register contents.
   *
   * @exception IOException A communications error occurred.
   *
   * @exception BusProtocolException An exception occurred on the Modbus slave.
   *
   */
   public synchronized void maskWriteRegister(int slaveAddr, int ref, short andMask, short orMask)
                                              throws IOException, BusProtocolException    
   {
     // Function 22. The request is the reference, the AND mask and the OR mask, each high byte
     // first, and the reply must echo all six bytes.
     logger.println("Mask write register", slaveAddr, ref, andMask, orMask);
    // Ensure that slave address is within correct range
    if ((slaveAddr < 0) || (slaveAddr > maxSlaveCnt))
      throw new IllegalArgumentException("Slave address out of range");

    // Adjust reference if necessary
    if ((this.slaveConfigFlagsArr[slaveAddr] & REFERENCES_START_AT_ZERO) == 0)
      ref -= 1;

    // Ensure reference is in correct range
    if ((ref < 0) || (ref >= 65536))
      throw new IllegalArgumentException("Register address out of range");
 
    bufferArr[0] = (byte)(ref >> 8);
    bufferArr[1] = (byte)(ref & 0xff);
    bufferArr[2] = (byte)(andMask >> 8);
    bufferArr[3] = (byte)(andMask & 0xff);
    bufferArr[4] = (byte)(orMask >> 8);
    bufferArr[5] = (byte)(orMask & 0xff);

    // Send message
    int bytesRead = deliverMessage(slaveAddr, 22, bufferArr, 6, bufferArr, 6);

    // Check reply
    if (bytesRead == -1)
      throw new EvaluationExpiredException();
    if (   bufferArr[0] != (byte)(ref >> 8)
      || bufferArr[1] != (byte)(ref & 0xff)
      || bufferArr[2] != (byte)(andMask >> 8)
      || bufferArr[3] != (byte)(andMask & 0xff)
      || bufferArr[4] != (byte)(orMask >> 8)
      || bufferArr[5] != (byte)(orMask & 0xff)
      || bytesRead != 6)
      throw new InvalidReplyException();
    }

  /*
   * Attempts to read and write the specified blocks of synchronized holding registers at the same time.
   * The reads are always performed <i>before</i> the writes.
   *
   * @param slaveAddr The Modbus station address.
   *
   * @param readRef The read register address.
   *
   * @param readData Output. On return, contains the register data requested for reading.
   *
   * @param writeRef The write register address.
   *
   * @param writeData The data to write
   *
   * @exception IOException A communications error occurred.
   *
   * @exception BusProtocolException An exception occurred on the Modbus slave.
   *
   */
   public synchronized void readWriteRegisters(int slaveAddr
                         , int readRef
                         , short[] readData
                         , int writeRef
                         , short[] writeData
                         ) throws IOException, BusProtocolException
   {
     // Function 23. One reference adjustment applies to both readRef and writeRef, and address 0
     // is rejected.
     logger.println("Read write registers", slaveAddr, readRef, writeRef);
    // Ensure that slave address is within correct range
    if ((slaveAddr <= 0) || (slaveAddr > maxSlaveCnt))
      throw new IllegalArgumentException("Slave address out of range");

    // Adjust references if necessary
    if ((this.slaveConfigFlagsArr[slaveAddr] & REFERENCES_START_AT_ZERO) == 0)
    {
      readRef -= 1;
      writeRef -= 1;
    }

    // Ensure reference is in correct range
    if ((readRef < 0) || (readRef >= 65536))
      throw new IllegalArgumentException("Read reference out of range");

    if ((readData.length <= 0) || (readData.length > 125))
      throw new IllegalArgumentException("Array length out of range");

    // Ensure reference is in correct range
    if ((writeRef < 0) || (writeRef >= 65536))
      throw new IllegalArgumentException("Write reference out of range");

    // Ensure data array size is correct
    if ((writeData.length <= 0) || (writeData.length > 125))
      throw new IllegalArgumentException("Array length out of range");

    // First Helper Buffer Entry at Data Destination
    bufferArr[0] = (byte)(readRef >> 8);
    // Request layout: read reference, read count, write reference, write count, write byte count,
    // then the write data. Reading 2 registers and writing 3 sends 9+6=15 bytes and expects a
    // 5-byte reply whose first byte is 4.
    bufferArr[1] = (byte)(readRef & 0xff);
    bufferArr[2] = (byte)(readData.length >> 8);
    bufferArr[3] = (byte)(readData.length & 0xff);

    bufferArr[4] = (byte)(writeRef >> 8);
    bufferArr[5] = (byte)(writeRef & 0xff);
    bufferArr[6] = (byte)(writeData.length >> 8);
    bufferArr[7] = (byte)(writeData.length & 0xff);
    bufferArr[8] = (byte)(2 * writeData.length);

    // Place write data into buffer
    synchronized (writeData)
    {
      for (int i = 0; i <  writeData.length; i++)
      {
        bufferArr[9+2*i] = (byte)(writeData[i] >>  8);
        bufferArr[9+2*i+1] = (byte)(writeData[i] >>  0);
      }
    }

    // Generate and transmit request
    int checkTotalByteCnt = deliverMessage(slaveAddr, 23, bufferArr
                        , 9 + 2*writeData.length
                        , bufferArr
                        , 1 + 2*readData.length
                        );

    // Did we receive the message within
    //  the maximum permissible time?
    if(checkTotalByteCnt == -1)
      throw new EvaluationExpiredException();

    // Verify reply
    if((bufferArr[0] != (byte)(2*readData.length)) || (checkTotalByteCnt != 1 + 2*readData.length))
      throw new InvalidReplyException();


    // Read data from buffer
    synchronized (readData)
    {
      // Registers are decoded high byte first from bufferArr[1], as in readRegisters.
      for(int i = 0; i < readData.length; i++)
        readData[i] = (short)(((((int)bufferArr[1+2*i])<<8) + 
                                  (((int)bufferArr[1+2*i+1])&0xff)));
    }
   }

  /*
   * Reads history log values from a device.
   *
   * @param slaveAddr The Modbus station address.
   *
   * @param channel Values between 1 and 10, inclusive, identifies the channel to read.
   *
   * @param resolution Values between 1 and 60, inclusive, specifies the interval of the data values to read.
   *
   * @param buf Output. When read, contains the history log data.
   *
   * @exception IOException A communications error occurred.
   *
   * @exception BusProtocolException An exception occurred on the Modbus slave.
   *
   * @see #readRegisters
   *
   */
  public synchronized void readHistoryLog(int slaveAddr, int channel, int resolution, short[] buf)
                        throws IOException, BusProtocolException
  {
    // Function 100. Resolution goes out as two bytes, high byte first, then the register count and
    // the channel as one byte each. Both fit because the count is at most 125 and the channel at
    // most 10.
    logger.println("Read history log", slaveAddr, channel, resolution);
    // Ensure that slave address is within correct range
    if((slaveAddr <= 0) || (slaveAddr > maxSlaveCnt))
      throw new IllegalArgumentException("Slave address out of range");

    // Ensure that channel number is within correct range
    if((channel < 1) || (channel > 10))
      throw new IllegalArgumentException("Channel # out of range");

    // Ensure that time resolution is within correct range
    if((resolution < 1) || (resolution > 60))
      throw new IllegalArgumentException("Resolution out of range");

    // Ensure that data array size is correct
    if((buf.length <= 0) || (buf.length > 125))
      throw new IllegalArgumentException("Array length out of range");

    // First Helper Buffer Entry at Data Destination
    bufferArr[0] = (byte)(resolution >> 8);
    bufferArr[1] = (byte)(resolution);
    bufferArr[2] = (byte)(buf.length & 0xff);
    bufferArr[3] = (byte)(channel & 0xff);

    // Request and receive data
    int checkTotalByteCnt = deliverMessage(slaveAddr, 100, bufferArr, 4, bufferArr, 1+2*buf.length);

    // Did we receive the message within
    //  the maximum permissible time?
    if(checkTotalByteCnt == -1)
      throw new EvaluationExpiredException();

    // Verify reply
    if((bufferArr[0] != (byte)(2*buf.length)) || (checkTotalByteCnt != 1+2*buf.length))
      throw new InvalidReplyException();
  
    // Decode and transfer
    synchronized(buf)
    {
      // The reply is a byte count and then 2 bytes per value, high byte first, so 125 values
      // expect 251 bytes.
      for(int i=0; i<buf.length; i++)
        buf[i] = (short)(((((int)bufferArr[1+2*i])<<8) + 
                           (((int)bufferArr[1+2*i+1])&0xff)));
    }
  }
  
  
  /*========================================================
    Miscellaneous Access Methods
    ========================================================*/
  /*-------------------------------------------------------
    Set/Get time-out delay
    -------------------------------------------------------*/
  public synchronized void setTimeout(int timeOut)
  {
    logger.println("Set timeout", timeOut);
    // The timeout is in milliseconds, from 0 to 100000. This setter only stores the value in
    // timeOut.
    if((timeOut < 0) || (timeOut > 100000))
      throw new IllegalArgumentException("Invalid time-out");
    
    this.timeOut = timeOut;
  }
  
  
  public int getTimeout()
  {
    return(timeOut);
  }
  
  /*-------------------------------------------------------
    Set/Get pollDelay delay
    -------------------------------------------------------*/
  public synchronized void setPollDelay(int pollDelay)
  {
    logger.println("Set poll delay", pollDelay);
    if((pollDelay < 0) || (pollDelay > 100000))
      throw new IllegalArgumentException("Invalid poll delay");
      
    // A messenger that already exists gets the new delay at once. The local copy keeps
    // getPollDelay answering either way.
    if(messenger != null)
      messenger.pollDelay = pollDelay;
    
    this.pollDelay = pollDelay;
  }
  
  
  public int getPollDelay()
  {
    return(pollDelay);
  }

  /*-------------------------------------------------------
    Set/Get retry count
    -------------------------------------------------------*/
  public synchronized void setRetryCnt(int retryCnt)
  {
    logger.println("Set retry count", retryCnt);
    // Retries are limited to 0 through 10.
    if((retryCnt < 0) || (retryCnt > 10))
      throw new IllegalArgumentException("Invalid retry count");
    
    this.retryCnt = retryCnt;
  }
  
  
  public int getRetryCnt()
  {
    return(retryCnt);
  }
  
  
  
  /*-------------------------------------------------------
    Provide access to the total protocol frame counter
    maintained by the messaging implementation
    -------------------------------------------------------*/
  public synchronized long getTotalCounter()
  {
    // Before a messenger exists the counters read as 0, and the reset methods below do nothing.
    if (messenger == null)
      return(0L);
    return(messenger.getTotalCounter());
  }
  
  public synchronized void resetTotalCounter()
  {
    if (messenger == null)
      return;
    messenger.resetTotalCounter();
  }
  
  public synchronized long getSuccessCounter()
  {
    if (messenger == null)
      return(0L);
    return(messenger.getSuccessCounter());
  }
  
  public synchronized void resetSuccessCounter()
  {
    if(messenger == null)
      return;
    messenger.resetSuccessCounter();
  }
  
  /*========================================================
    Access Method for Configuring Default Data Formats
    ========================================================*/
  /*-------------------------------------------------------
    Configure all slave stations with default setting of
    standard 16 Bit registers
    -------------------------------------------------------*/
  public void configureStandard32BitMode()
  {
    // The array has maxSlaveCnt + 1 entries, so these loops cover address 0 up to maxSlaveCnt.
    for(int slaveAddr = 0; slaveAddr < slaveConfigFlagsArr.length; slaveAddr++)
      configureStandard32BitMode(slaveAddr);
  }
  
  
  /*-------------------------------------------------------
    Configure all slave stations with default setting of
    Daniel/Enron extended 32 bit registers
    -------------------------------------------------------*/
  public void configureSingleReg32BitMode()
  {
    for(int slaveAddr = 0; slaveAddr < slaveConfigFlagsArr.length; slaveAddr++)
      configureSingleReg32BitMode(slaveAddr);
  }
  
  
  public void configureCountFromOne()
  {
    for(int slaveAddr = 0; slaveAddr < slaveConfigFlagsArr.length; slaveAddr++)
      configureCountFromOne(slaveAddr);
  }
  
  
  public void configureCountFromZero()
  {
    for(int slaveAddr = 0; slaveAddr < slaveConfigFlagsArr.length; slaveAddr++)
      configureCountFromZero(slaveAddr);
  }
  
  
  public void configureLittleEndianInts()
  {
    for(int slaveAddr = 0; slaveAddr < slaveConfigFlagsArr.length; slaveAddr++)
      configureLittleEndianInts(slaveAddr);
  }
  
  
  public void configureBigEndianInts()
  {
    for(int slaveAddr = 0; slaveAddr < slaveConfigFlagsArr.length; slaveAddr++)
      configureBigEndianInts(slaveAddr);
  }
  
  
  public void configureLittleEndianFloats()
  {
    for(int slaveAddr = 0; slaveAddr < slaveConfigFlagsArr.length; slaveAddr++)
      configureLittleEndianFloats(slaveAddr);
  }
  
  
  public void configureSwappedFloats()
  {
    for(int slaveAddr = 0; slaveAddr < slaveConfigFlagsArr.length; slaveAddr++)
      configureSwappedFloats(slaveAddr);
  }
  
  
  public synchronized void configureStandard32BitMode(int slaveAddr)
  {
    // valid slave address
    if((slaveAddr < 0) || (slaveAddr > maxSlaveCnt))
      throw new IllegalArgumentException("Slave address out of range");

    slaveConfigFlagsArr[slaveAddr] &= ~DANIEL_ENRON_32_BIT_MODE;
  }
  
  
  public synchronized void configureSingleReg32BitMode(int slaveAddr)
  {
    // valid slave address
    if((slaveAddr < 0) || (slaveAddr > maxSlaveCnt))
      throw new IllegalArgumentException("Slave address out of range");

    // With this flag set, the 32 bit overloads request one register per int or float instead of
    // two.
    slaveConfigFlagsArr[slaveAddr] |= DANIEL_ENRON_32_BIT_MODE;
  }
  
  
  public synchronized void configureCountFromOne(int slaveAddr)
  {
    // valid slave address
    if((slaveAddr < 0) || (slaveAddr > maxSlaveCnt))
      throw new IllegalArgumentException("Slave address out of range");

    // With this flag clear, every request subtracts one from ref, so ref 1 goes out as 0 and ref 0
    // is rejected.
    slaveConfigFlagsArr[slaveAddr] &= ~REFERENCES_START_AT_ZERO;
  }
  
  
  public synchronized void configureCountFromZero(int slaveAddr)
  {
    // valid slave address
    if((slaveAddr < 0) || (slaveAddr > maxSlaveCnt))
      throw new IllegalArgumentException("Slave address out of range");

    slaveConfigFlagsArr[slaveAddr] |= REFERENCES_START_AT_ZERO;
  }
  
  
  /**
   * There is no address check here, so an index outside 0..maxSlaveCnt throws
   * ArrayIndexOutOfBoundsException. The same holds for the three endian setters below.
   */
  public synchronized void configureLittleEndianInts(int slaveAddr)
  {
    slaveConfigFlagsArr[slaveAddr] &= ~INTS_ARE_BIG_ENDIAN;
  }
  
  
  public synchronized void configureBigEndianInts(int slaveAddr)
  {
    slaveConfigFlagsArr[slaveAddr] |= INTS_ARE_BIG_ENDIAN;
  }
  
  
  public synchronized void configureLittleEndianFloats(int slaveAddr)
  {
    slaveConfigFlagsArr[slaveAddr] &= ~FLOATS_ARE_BIG_ENDIAN;
  }
  
  
  public synchronized void configureSwappedFloats(int slaveAddr)
  {
    slaveConfigFlagsArr[slaveAddr] |= FLOATS_ARE_BIG_ENDIAN;
  }
  
  
  /*========================================================
    Abstract Function Access Methods
    ========================================================*/
  /*-------------------------------------------------------
    Open and close the protocol for messaging
    -------------------------------------------------------*/
  abstract public boolean isOpen();
  
  abstract public void    closeProtocol() throws IOException;
  
  abstract protected void ensureOpen() throws IllegalStateException;
  
  abstract protected void ensureClosed() throws IllegalStateException;
  
  
  /*-------------------------------------------------------
    Deliver a common protocol Modbus message to the slave
    -------------------------------------------------------*/
  abstract protected int deliverMessage(int slaveAddrOrUnitId,
                                        int function,
                                        byte[] buffer,
                                        int  sendLength,
                                        byte[] receiveBuffer,
                                        int expectedReceiveLength)
                                        throws IOException, BusProtocolException;
}
