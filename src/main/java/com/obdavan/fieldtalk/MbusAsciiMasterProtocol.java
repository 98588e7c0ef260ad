/*
 * Opens the serial port through the superclass, then sizes its buffers for ASCII frames, raises
 * RTS and DTR, and attaches an ASCII messenger built with timeOut and pollDelay. If building the
 * messenger throws an IOException, the port is closed before rethrowing.
 */
package com.obdavan.fieldtalk;

import com.obdavan.util.SerialInputStream;

import gnu.io.PortInUseException;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;

/**
 * Modbus ASCII bus protocol implementation for the master node (client).
 */
public class MbusAsciiMasterProtocol extends MbusSerialMasterProtocol
{
   static String banner =
      "Copyright (c) 2002-2003 Example Devices Inc.";
   static String ver = "$Revision: 1.1 $";

   public synchronized void openProtocol( String portName, int baudRate,
                                          int dataBits, int stopBits, int parity)
      throws java.io.IOException, PortInUseException,
             UnsupportedCommOperationException
   {
      // Must run first, because the steps below use the serialPort it sets up.
      super.openProtocol( portName, baudRate, dataBits, stopBits, parity);

      // Both buffers match the messenger's frame buffer size.
      serialPort.setInputBufferSize( MbusAsciiMessaging.MAX_MSG_SIZE);
      serialPort.setOutputBufferSize( MbusAsciiMessaging.MAX_MSG_SIZE);
      
      serialPort.setRTS( true); serialPort.setDTR( true);
      
      try
      {
         // On failure, closeProtocol runs so the port is not left open.
         messenger = new MbusAsciiMessaging( new SerialInputStream(serialPort,timeOut),
                                             serialPort.getOutputStream(),
                                             timeOut,pollDelay);
      }
      catch( java.io.IOException e)
      { closeProtocol(); throw e; }
   }
}
