/*
 * Reacts to USB attach and detach broadcasts. On attach it asks the user for permission on the
 * device, and the answer comes back as a broadcast with the action MainActivity's permission
 * receiver listens for. On detach it informs the default connector when that connector is a
 * USBConnector.
 */
package com.tellebex.focus.ui.activities

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.util.Log

import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.USBConnector

class UsbBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            UsbManager.ACTION_USB_DEVICE_ATTACHED -> {

                // Nothing is requested when the device extra, the context or the USB service is
                // missing.
                intent?.getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE)?.let {
                    context?.let { ctx ->
                        (ctx.getSystemService(Context.USB_SERVICE) as? UsbManager)?.requestPermission(it, PendingIntent.getBroadcast(
                            ctx,
                            0,
                            Intent("com.android.example.USB_PERMISSION"),
                            0
                        ))
                    }
                }

                Log.d("Focus", "USB_DEVICE_ATTACHED (UsbBroadcastReceiver)")
            }
            UsbManager.ACTION_USB_DEVICE_DETACHED -> {
                // Detach needs no permission, so the device is handed over directly; other
                // connector types ignore it.
                intent?.getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE)?.let {
                    (ConnectorManager.defaultConnector as? USBConnector)?.deviceDetached(it)
                }
                Log.d("Focus", "USB_DEVICE_DETACHED (UsbBroadcastReceiver)")
            }
        }
    }

}
