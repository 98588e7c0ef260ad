package net.priveno.focusapp.ui.tools.ActivityPriveNo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

import net.priveno.focusapp.comm.UsbConnection;
import net.priveno.focusapp.comm.connection.ConnectionManager;

/**
 * Registered by Activity_PriveNo for USB detach; attach arrives as an intent to the activity,
 * which sets usbAttached itself.
 */
public class FocusBroadcastReceiver extends BroadcastReceiver {
    public boolean usbAttached = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
            usbAttached = false;
            if (ConnectionManager.getActiveConnection() instanceof UsbConnection) {
                UsbConnection.onCableDetachedFromSched();
            }
        }
    }
}
