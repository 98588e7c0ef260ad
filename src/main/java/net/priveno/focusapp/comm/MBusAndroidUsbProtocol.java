/*
 * Runs Modbus RTU framing over an Android USB bulk interface for the MbusMasterFunctions base
 * class. setup picks the endpoints and opens and claims the device. After that, each
 * deliverMessage call goes through transceiveMessage. It builds address, function code, data and
 * CRC in a shared output buffer, writes it, then reads and checks the reply. Finally it releases
 * the interface, so the isOpen flag shared with ensureOpen and ensureClosed cycles open and closed
 * around every transaction.
 */
package net.priveno.focusapp.comm;

import Helpers.S;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.obdavan.fieldtalk.ChecksumException;
import com.obdavan.util.Crc16;
import com.obdavan.fieldtalk.InvalidFrameException;
import com.obdavan.fieldtalk.MbusIllegalAddressException;
import com.obdavan.fieldtalk.MbusIllegalFunctionException;
import com.obdavan.fieldtalk.MbusIllegalValueException;
import com.obdavan.fieldtalk.MbusMasterFunctions;
import com.obdavan.fieldtalk.MbusResponseException;
import com.obdavan.fieldtalk.MbusSlaveFailureException;
import com.obdavan.fieldtalk.ReplyTimeoutException;

import java.io.IOException;

import net.priveno.focusapp.R;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

import org.jetbrains.annotations.NotNull;

public class MBusAndroidUsbProtocol extends MbusMasterFunctions
{
    /**
     * A Modbus exception reply is address, function code with the high bit set, one exception code
     * and two CRC bytes, so 5 bytes.
     */
    private static final int EXP_MSG_LEN= 5; // Number of bytes expected for error response message
    /**
     * Bytes in a frame besides the data: address, function code and the two CRC bytes.
     */
    private static final int FRAME_SIZE__BYTES = 4;

    // Overwrites data when calling again
    private final byte[] mBuf_out = new byte[2000];// Transmit buffer
    /**
     * Both buffers are fields reused by every transaction, so a request of out_len data bytes
     * needs out_len + 4 to fit within 2000.
     */
    private final byte[] mBuf_in = new byte[2000]; // Receive buffer

    private boolean isOpen = false;


    /**
     * Native USB Android resources
     * */
    private UsbDevice device;
    private UsbManager usbManager;
    private UsbEndpoint endpointOUT;
    private UsbEndpoint endpointIN;
    private UsbDeviceConnection nativeConnection;
    private UsbInterface intf;


    /**
     * Takes interface 0, with its endpoint 0 as input and endpoint 1 as output. When not yet open,
     * it opens the device and claims the interface with force set. A null connection or a failed
     * claim leaves isOpen false without throwing.
     */
    public void setup(@NotNull UsbManager usbManager, @NotNull UsbDevice selectedDevice) throws UsbConnection.UsbInterfaceNotFoundException, UsbConnection.CouldNotConnectToEndpointForThisDevice, UsbConnection.CouldNotConnectToUsbDeviceException
    {
        device = selectedDevice;
        this.usbManager = usbManager;
        intf = device.getInterface(0);
        endpointIN = intf.getEndpoint(0);
        endpointOUT = intf.getEndpoint(1);
        if(endpointIN == null) { throw new UsbConnection.CouldNotConnectToEndpointForThisDevice(true);}
        if(endpointOUT == null) { throw new UsbConnection.CouldNotConnectToEndpointForThisDevice(false); }

        AppContext.log(S.getString(R.string.ls_usbEndpointsFetchedSuccessfully));


        if(!isOpen)
        {
            nativeConnection = this.usbManager.openDevice(device);
            boolean result = (nativeConnection != null);
            AppContext.log(S.getString(R.string.s_openSuccess) + result);

            if(result)
            {
                result = nativeConnection.claimInterface(intf,true);
                AppContext.log(S.getString(R.string.s_successfullyClaimed) + result);
                isOpen = result;
            }
        }
    }


    public boolean isOpen() { return isOpen; }

    public void closeProtocol() throws IOException { ensureClosed(); }


    @Override
    protected int deliverMessage( int slaveAddr, int functionCode, byte[] pdu_out_data, int pdu_out_len, byte[] pdu_in_data, int pdu_in_len ) throws IOException {
        int rsp;
        try { rsp = transceiveMessage( slaveAddr, functionCode, pdu_out_data, pdu_out_len, pdu_in_data, pdu_in_len ); }

        catch( ChecksumException ce )
        {
            rsp = transceiveMessage( slaveAddr, functionCode, pdu_out_data, pdu_out_len, pdu_in_data, pdu_in_len );
        }
        return rsp;
    }

    private int transceiveMessage( int slaveAddr, int functionCode, byte[] OUT, int out_len, byte[] IN, int in_len ) throws IOException {
        // Expected reply length is the data bytes plus address, function and CRC, e.g. in_len 6
        // gives 10.
        int InSize = in_len + FRAME_SIZE__BYTES;

        mBuf_out[ 0 ] = (byte) slaveAddr;
        mBuf_out[ 1 ] = (byte) functionCode;
        System.arraycopy(OUT,0,mBuf_out,2, out_len);

        int outBufSize = 2 + out_len;

        {   short crc= Crc16.calc( mBuf_out, outBufSize );
            // The CRC goes low byte first, then high byte.
            mBuf_out[ outBufSize++ ]= (byte)( crc & 0xFF );
            mBuf_out[ outBufSize++ ]= (byte)( crc >> 8 );
        }
        try
        {
            ensureOpen();
            // Timeouts are 500 ms; a negative count from the write is returned as is, without
            // reading.
            int rs= nativeConnection.bulkTransfer(endpointOUT, mBuf_out, outBufSize, 500);

            if(rs<0){return rs; }

            nativeConnection.bulkTransfer(endpointIN, mBuf_in, InSize, 500);

            int readSize = nativeConnection.bulkTransfer(endpointIN, mBuf_in, InSize, 500);

            // Fewer than 4 bytes, including the negative result of a failed transfer, is treated
            // as no reply.
            if( readSize < FRAME_SIZE__BYTES )
            {
                AppContext.log(S.getString(R.string.ls_bulkTransferResult__etc)+ readSize);
                throw new ReplyTimeoutException();
            }

            //CHECK CRC
            {   short crc1= (short)( ( mBuf_in[ readSize - 2 ] & 0xFF ) | ( mBuf_in[ readSize - 1 ] << 8 ) );
                // The received CRC is read low byte first from the last two bytes and compared
                // with one computed over everything before them.
                short crc2= Crc16.calc( mBuf_in, readSize - 2 );
                if( crc1 != crc2 ) throw new ChecksumException();
            }

            if(mBuf_in[0]!=(byte) slaveAddr){throw new InvalidFrameException();} // verify address

            // A set high bit in the function byte makes it negative as a Java byte and marks an
            // exception reply, which must be exactly 5 bytes; a normal reply must match InSize
            // exactly.
            if( (mBuf_in[1]&0x7F) != (byte) functionCode || (( mBuf_in[1] >= 0) && ( readSize != InSize)) || ( ( mBuf_in[1] < 0 ) && (readSize != EXP_MSG_LEN)) )
            { throw new InvalidFrameException(); }

            if(mBuf_in[1]<0 )
            {
                // Exception codes 1 to 4 map to their own exception types; any other code is
                // carried in MbusResponseException.
                switch( mBuf_in[2] )
                {
                    case 1:  throw new MbusIllegalFunctionException();
                    case 2:  throw new MbusIllegalAddressException();
                    case 3:  throw new MbusIllegalValueException();
                    case 4:  throw new MbusSlaveFailureException();
                    default: throw new MbusResponseException( mBuf_in[2] );
                }
            }

            System.arraycopy(mBuf_in,2,IN,0,in_len);
            // Copies in_len bytes following the address and function bytes, and returns the data
            // length, readSize minus 4.
            return (readSize-FRAME_SIZE__BYTES);
        }

        catch(IllegalArgumentException ex)
        {
            // USB errors raised as IllegalArgumentException reach the caller as IOException.
            throw new IOException("Usb connection error, onSuccessCallback cable connection!");
        }
        finally
        {
            // The interface is released after every transaction, so the next call claims it again
            // through ensureOpen.
            ensureClosed();
        }
    }


    @Override
    protected void ensureOpen() throws IllegalStateException
    {
        try
        {
            if(!isOpen)
            {
                if(nativeConnection==null)
                {
                    nativeConnection = usbManager.openDevice(device);
                }
                nativeConnection.claimInterface(intf,true);


                isOpen = true;
            }
        }
        catch(IllegalArgumentException ex)
        {
            isOpen = false;
            throw new IllegalStateException("No usb connection");
        }
        catch(Exception e)
        {
            isOpen = false;
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void ensureClosed() throws IllegalStateException
    {
        if(isOpen)
        {
            if(nativeConnection!=null) {  nativeConnection.releaseInterface(intf); }

            isOpen = false;
        }
    }

    public void finish_connection() { if(nativeConnection!=null) { nativeConnection.close(); } }
}
