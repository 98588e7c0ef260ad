/*
 * Receives the UART parameters read from the device. A non-null result is copied field by field
 * into the fragment's bindings, flagged as received, and followed by a posted UI reload.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.bluetooth.PL485BTDevice
import com.tellebex.fusion.dispatch.DispatchGroup
import com.tellebex.fusion.foundation.NSNumber

internal class UartParamReceiver(private val group: DispatchGroup, private val fragment: BluetoothConfigurationFragment) :
    (PL485BTDevice.UARTParam?) -> Unit {
    override fun invoke(param: PL485BTDevice.UARTParam?) {
        if (param != null) {
            fragment.baudRate.signedValue = param.baudRate.value
            fragment.parity.signedValue = param.parity.value
            fragment.stopBits.signedValue = param.stopBits.value
            // Timeout goes into numberValue wrapped in NSNumber, while the other three store their
            // value in signedValue.
            fragment.timeout.numberValue = NSNumber(param.timeout)
            fragment.receivedUart = true
            fragment.activity?.runOnUiThread {
                fragment.reloadCurrentElements(true)
            }
        }
        // The group is always left, even on a null result, so the waiting initializer can
        // continue.
        group.leave()
    }
}
