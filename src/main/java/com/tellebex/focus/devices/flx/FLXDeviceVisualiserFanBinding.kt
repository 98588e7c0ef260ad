/*
 * Shows the network fan status as on, off or not available, read from the input register
 * NetFanStatus.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.SignedRegisterValue

class FLXDeviceVisualiserFanBinding(private val context: MainApplication, private val visualiser: FLXDeviceVisualiser) : () -> String {
    override fun invoke(): String {
        var onOffVal = context.getString(R.string.generic_na)
        // A missing register, a null value or a value that is not signed keeps the not-available
        // text.
        visualiser.device.inputRegister("NetFanStatus")?.value?.let {
            if (it is SignedRegisterValue) {
                val onOffGlObj: String
                // Only 1 and 0 are mapped; any other value, such as 2, falls back to the
                // not-available text.
                when (it.value) {
                    1 -> onOffGlObj = context.getString(R.string.generic_on)
                    0 -> onOffGlObj = context.getString(R.string.generic_off)
                    else -> onOffGlObj = onOffVal
                }
                onOffVal = onOffGlObj
            }
        }

        return onOffVal
    }
}
