/*
 * Formats the value of input i+1, passing the accessor's mode for that input to the visualiser's
 * formatter as the protocol.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R

class FLXDeviceVisualiserInputBinding(private val context: MainApplication, private val accessor: FLXDeviceAccessor, private val i: Int, private val visualiser: FLXDeviceVisualiser) : () -> String {
    override fun invoke(): String {
        var updatedVal = context.getString(R.string.generic_na)
        val protocol = accessor.inputMode(i + 1)
        // Mode 0 leaves the value not available; i is zero-based, so i = 0 reads InputValue1.
        if (protocol != 0) {
            visualiser.device.inputRegister("InputValue${i + 1}")?.let {
                updatedVal = visualiser.formattedValue(it, protocol, i)
            }
        }
        return updatedVal
    }

}
