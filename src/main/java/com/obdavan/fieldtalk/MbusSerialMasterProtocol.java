package com.obdavan.fieldtalk;

import com.sun.jna.Native;
import com.sun.jna.NativeLong;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.util.Enumeration;

//!
//! All FieldTalk Functions that are called to start talk to the slaves
//! are contained in MbusMasterFunctions.
//!
//! This class encapsulates the setup and takedown of the serial port to talk
//! msgs to the slaves.
//!
public abstract class MbusSerialMasterProtocol extends MbusMasterFunctions
{
    static String  ver    = "$Revision: 1.1 $";
    static String  banner = "Copyright (c) 2002-2003 Sample Vendor Co.";

    //! define the number of stop bits to use.
    public static final int STOPBITS_1     = 1;
    public static final int STOPBITS_2     = 2;
    public static final int STOPBITS_1_5   = 3;
    
    //! define parity.
    public static final int PARITY_NONE    = 0;
    public static final int PARITY_ODD     = 1;
    public static final int PARITY_EVEN    = 2;
    public static final int PARITY_MARK    = 3;
    public static final int PARITY_SPACE   = 4;

    public static final int DATABITS_7     = 7;
    public static final int DATABITS_8     = 8;

    /**
     * The port counts as open when serialPort is not null or usbPortOpen is true. isOpen,
     * ensureOpen and ensureClosed all test this.
     */
    protected SerialPort serialPort;

    //added to support USB
    protected short  usbOpenPortIndex;
    /**
     * Cleared on every open. While true, deliverMessage throws on the first failure instead of
     * retrying.
     */
    protected volatile boolean bRequestClosePort = false;
    protected boolean      usbPortOpen = false;
    /**
     * Selects transceiveUSBMessage in deliverMessage. closeProtocol clears it when it closes a USB
     * device.
     */
    protected boolean      usingUSB   = false;
    
    //! If more than 2 USB transactions fail consecutively, re-open the USB device.
    protected short consecutiveUsbFails = 0;
    
    public MbusSerialMasterProtocol() { }

    protected MbusSerialMasterProtocol(int timeOut)
        {
            super(timeOut);
        }
    //! attempt to open the supplied serial port name using the supplied parameters.
    //! throws exceptions for comm port related problems.
    public synchronized void openProtocol(String portName, int baud, int dataBits, int parity,
                                          int stopBits)
        throws IOException, UnsupportedCommOperationException, PortInUseException
        {
            bRequestClosePort = false;
            
            logger.println("Open protocol: " + portName + ", " + baud + ", " + dataBits + ", " + parity +
                           ", " + stopBits);

            logger.println("Configuration", timeOut, pollDelay, retryCnt);
            // Checked before any open port is closed.
            if(!(dataBits == 7 || dataBits == 8))
                {
                    throw new IllegalArgumentException("Protocol needs 7 or 8 databits");
                }

            // Reopening closes the current serial or USB port first.
            if(isOpen())
                {
                    closeProtocol();
                }

            //! search for the comm port by enumeration.
            Enumeration portIdentifiers = CommPortIdentifier.getPortIdentifiers();
            while(portIdentifiers.hasMoreElements())
                {
                    // Takes the first serial port whose name matches exactly. timeOut is also how
                    // long open waits, in ms, for another owner to release the port.
                    CommPortIdentifier id = (CommPortIdentifier) portIdentifiers.nextElement();
                    if(id.getPortType() == CommPortIdentifier.PORT_SERIAL && 
                       id.getName().equals(portName))
                        {
                            try
                                {
                                    serialPort = (SerialPort) id.open("Demo Controller", timeOut);
                                }
                            catch(PortInUseException pex)
                                {
                                    logger.println(pex.toString());
                                    throw pex;
                                }
                            break;
                        }
                }
            // Still null here means no serial port matched the name.
            if(serialPort == null)
                {
                    IOException ex = new IOException("Port not found: " + portName);
                    logger.println(ex.toString());
                    throw ex;
                }
            //! we have serial port. Get the protocol setup, and in case things are not
            //! as expected, raise exceptions to be caught by the caller.
            try
                {
                    // parity and stopBits go to the port unchanged, so the constants above must
                    // keep the same values as SerialPort's.
                    serialPort.setSerialPortParams(baud, dataBits, parity, stopBits); 
                    serialPort.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
                    //! disable our receiver threshold and framing values.
                    //! (the framing of a series of bytes is detected using the time-out period.)
                    serialPort.disableReceiveFraming();
                    serialPort.disableReceiveThreshold();
                    // With framing and threshold off, a read waits at most timeOut ms for data.
                    serialPort.enableReceiveTimeout(timeOut);
                }
            catch(UnsupportedCommOperationException ucoex)
                {
                    logger.println(ucoex.toString());
                    // Closes the half-configured port before rethrowing.
                    closeProtocol();
                    throw ucoex;
                }
        }
    //! attempt to open the supplied serial port name using the supplied parameters.
    //! throws exceptions for comm port related problems.
    //! assumed to be 8 databits, 1 stop bit, no parity.
    public synchronized void openProtocol(String portName, int baud) 
        throws Exception, PortInUseException, UnsupportedCommOperationException
        {
            // 8 data bits, no parity, 1 stop bit.
            openProtocol(portName, baud, 8 /* databits */, 0 /* parity */, 1 /* stopbits */);
        }

    /**
     * portName is only logged; portIndex picks the device. Only 8 data bits are accepted, and
     * parity and stopBits are not used.
     */
    public void openUSBProtocol(String portName, short portIndex, int baud, int dataBits, int parity,
                                          int stopBits)
        throws Exception
        {
            synchronized(this)
                {
                    logger.println("Open protocol: " + portName);

                    bRequestClosePort = false;
            
                    if(isOpen())
                        {
                            closeProtocol();
                        }

                    usbOpenPortIndex = portIndex;

                    // At 9600 baud, 11000 / 9600 * 4 + 0.5 = 5.08, giving 5 ms. At 115200 baud the
                    // result is 0.88, which truncates to 0 and is raised to 1.
                    int pauseTime =
                        //! (11 bits per byte/baud * 1000 ms per sec) * 4 times silence factor.
                        (int) (((11000.0 / (float) baud) * 4.0) + 0.5);
                    
                    if(pauseTime <= 1)
                        {
                            //! enforce a minimum pause of 1 ms.
                            pauseTime = 1;
                        }
                    final int silenceTime = pauseTime;
                    
                    if(!(dataBits == 8))
                        {
                            throw new IllegalArgumentException("RTU protocol needs 8 databits");
                        }
                    //! we have USB port. Get the protocol setup, and in case things are not
                    //! as expected, raise exceptions to be caught by the caller.
                    try
                        {
                            // Both the write and read timeouts are set to timeOut.
                            CH375OpenDevice(new NativeLong(usbOpenPortIndex));
                            CH375SetTimeout(new NativeLong(usbOpenPortIndex), 
                                            new NativeLong(timeOut),
                                            new NativeLong(timeOut));

                            // With null streams, this messenger works only through
                            // transceiveUSBMessage.
                            messenger = new MbusRtuMessaging(null, null, 
                                                             timeOut, pollDelay, silenceTime);
                            usingUSB   = true;
                            usbPortOpen = true;
                            //!reset the counter that refreshes the USB
                            consecutiveUsbFails = 0;
                        }
                    catch(Exception ex)
                        {
                            // Closes whatever was opened before rethrowing.
                            closeProtocol();
                            throw ex;
                        }
                }
        }
    //! overrides the protocol level close.
    public synchronized void closeProtocol() throws IOException
        {
            logger.println("Close Serial/USB protocol");
            if(serialPort != null)
                {
                    try
                        {
                            serialPort.close();
                        }
                    finally
                        {
                            // Cleared in finally so the port counts as closed even if close()
                            // throws.
                            serialPort = null;
                            messenger  = null;
                        }
                }
            if(usbPortOpen)
                {
                    // Closes device indexes 0 to 7, not only usbOpenPortIndex.
                    for(short i = 0; i < 8; i++)
                        {
                            CH375CloseDevice(new NativeLong((int) i));
                        }
                    usingUSB   = false;
                    usbPortOpen = false;
                }
        }
    //! query's whether the serial/USB port is open.
    public boolean isOpen()
        {
            return(serialPort != null || usbPortOpen == true);
        }
    
    /**
     * Makes up to retryCnt + 1 attempts; retryCnt 2 gives 3. Only ChecksumException,
     * InvalidFrameException and ReplyTimeoutException are retried; other exceptions pass through
     * at once.
     */
    protected int deliverMessage(int slave, int function, 
                              byte[] PDU, int outgoingLen,
                              byte[] pduResponse, int responseLen)
        throws IOException, BusProtocolException
        {
            //! declared locally, to avoid interface property corruption
            //! if preciptated close occured.
            int retries = retryCnt;

            //!fail if the port is not open.
            ensureOpen();

            while(true)
                {
                    try
                        {
                            int result;
                            if(usingUSB)
                                {
                                    result = 
                                        ((MbusRtuMessaging) messenger).transceiveUSBMessage(usbOpenPortIndex, 
                                                                                            slave, 
                                                                                            function,
                                                                                            PDU, outgoingLen,
                                                                                            pduResponse, responseLen);
                                }
                            else
                                {
                                    result = messenger.transceiveMessage(slave, 
                                                                         function,
                                                                         PDU, outgoingLen,
                                                                         pduResponse, responseLen);
                                }
                            // Any success resets the USB failure count.
                            consecutiveUsbFails = 0;
                            return result;
                        }
                    catch(ChecksumException cex)
                        {
                            if(retries <= 0 || bRequestClosePort)
                                {
                                    //! we've done all the retries we need to.
                                    //! thrown the ChecksumException to our code in the
                                    //! function that initiated the IO work.
                                    throw cex;
                                }
                            else if(retries > 0)
                                {
                                    logger.println("Retrying...");
                                }
                        }
                    catch(InvalidFrameException iex)
                        {
                            if(retries <= 0 || bRequestClosePort)
                                {
                                    throw iex;
                                }
                            else if(retries > 0)
                                {
                                    logger.println("Retrying...");
                                }
                        }
                    catch(ReplyTimeoutException rex)
                        {
                            if(retries <= 0 || bRequestClosePort)
                                {
                                    if(usingUSB)
                                        {
                                            // The device is closed, then reopened with the same
                                            // timeouts only when CH375GetUsbID returns nonzero for
                                            // its index.
                                            consecutiveUsbFails++;
                                            if(consecutiveUsbFails > 3)
                                                {
                                                    consecutiveUsbFails = 0;
                                                    logger.println("Refreshing USB...");
                                                    CH375CloseDevice(new NativeLong(usbOpenPortIndex));         
                                                    if((int) CH375GetUsbID(new NativeLong(usbOpenPortIndex)) != 0)
                                                        {
                                                            CH375OpenDevice(new NativeLong(usbOpenPortIndex));
                                                            CH375SetTimeout(new NativeLong(usbOpenPortIndex), 
                                                                            new NativeLong(timeOut),
                                                                            new NativeLong(timeOut));
                                                        }
                                                }
                                        }
                                    throw rex;
                                }
                            else if(retries > 0)
                                {
                                    logger.println("Retrying...");
                                }
                        }
                    //! decrement that number of retries.
                    retries --;
                }
        }
    //!
    //! Throws an IllegalStateException if the port is not in "open" state.
    //!
    protected void ensureOpen() throws IllegalStateException
        {
            if(serialPort == null && usbPortOpen == false) throw new IllegalStateException("Serial port not open");
        }
    //! Throws an IllegalStateException if the port is in "open" state.
    //!
    protected void ensureClosed() throws IllegalStateException
        {
            if(serialPort != null || usbPortOpen == true) throw new IllegalStateException("Serial port not closed");
        }

    public static native boolean CH375SetTimeout(NativeLong iIndex, NativeLong iWriteTimeout, NativeLong iReadTimeout);
    public static native void    CH375CloseDevice(NativeLong iIndex);
    public static native long    CH375GetUsbID(NativeLong iIndex);
    public static native void    CH375OpenDevice(NativeLong iIndex);

    static
        {
            if (System.getProperty("os.name").startsWith("Windows"))
                {
                    Native.register("CH375DLL");;
                }
        }
}
