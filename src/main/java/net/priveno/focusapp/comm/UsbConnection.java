/*
 * Binds the USB transport MBusAndroidUsbProtocol to the chunked register access of
 * PriveNo_connection, with at most 50 registers per request. setup must succeed before any
 * register call, since ensureOpen reopens the device and interface stored there.
 */
package net.priveno.focusapp.comm;

import Helpers.S;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.io.IOException;

import net.priveno.focusapp.R;
import net.priveno.focusapp.comm.connection.ConnectionManager;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.SimpleIOSDialog;

import org.jetbrains.annotations.NotNull;

public class UsbConnection extends PriveNo_connection
{

    protected static final int USB_MODBUS_MAX_DATA_SIZE= 50;// The max number of registers to perform r/w operation
    private final MBusAndroidUsbProtocol mbusUSB_I;


    public UsbConnection()
    {
        super(USB_MODBUS_MAX_DATA_SIZE);
        this.mbusUSB_I = new MBusAndroidUsbProtocol();
        this.mbusMasterFuncts = mbusUSB_I;
    }

    public void setup(@NotNull UsbManager usbManager, @NotNull UsbDevice selectedDevice) throws UsbInterfaceNotFoundException, CouldNotConnectToEndpointForThisDevice, CouldNotConnectToUsbDeviceException
    {
        mbusUSB_I.setup(usbManager,selectedDevice);
    }


    @Override
    public void onDisconnectAtNulling()
    {
        try
        {
            mbusUSB_I.closeProtocol();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // Runs after the interface is released, and closes the device connection itself.
        mbusUSB_I.finish_connection();
    }

    /**
     * Failures arrive as IllegalStateException rather than IOException.
     */
    @Override
    public void ensureOpen() { mbusUSB_I.ensureOpen(); }


    /**
     * Marks the connection manager offline, tells the active page the USB link is gone while
     * ignoring any error there, and shows a dialog.
     */
    public static void onCableDetachedFromSched()
    {
        ConnectionManager.forceOffline();
        try
        {
            PriveNoDomain.getActiveDomain().activePage().on_usbEvent( false );
        } catch( Exception e ) {}


        SimpleIOSDialog.Builder ad = new SimpleIOSDialog.Builder();
        ad.setTitle( S.getString( R.string.s_usbDisconnected) );
        ad.build();

    }



    public static final class CouldNotConnectToUsbDeviceException extends Exception {public CouldNotConnectToUsbDeviceException() {super("Could not connect to this USB device");}}

    /**
     * The flag picks "input" or "output" in the message.
     */
    public static final class CouldNotConnectToEndpointForThisDevice extends Exception {public CouldNotConnectToEndpointForThisDevice(boolean isInputEndPoint) {super("Could not connect to the "+ (isInputEndPoint? "input":"output") +" endpoint for this device");}}

    public static final class UsbInterfaceNotFoundException extends Exception  {public UsbInterfaceNotFoundException() {super("Usb interface not found for this device");}}

    }
