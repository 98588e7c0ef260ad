/*
 * Turns the AuxiliaryHeating input register into on, off or n/a text.
 */
package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.SignedRegisterValue

class AuxHeatStatusText(
    private val context: MainApplication,
    private val visualiser: BaseHPDeviceVisualiser
) : (() -> String) {
    override fun invoke(): String {
        var status = context.getString(R.string.generic_na)
        val instance = visualiser.device.inputRegister("AuxiliaryHeating")
        // The as? cast yields null both when the register is missing and when its value is not a
        // SignedRegisterValue, so either case leaves n/a.
        val signedValue = instance?.value as? SignedRegisterValue
        if (signedValue != null) {
            // Only exactly 1 reads as on; 0, 2 or a negative value all show off.
            status =
                if (signedValue.value == 1) context.getString(R.string.generic_on) else context.getString(
                    R.string.generic_off
                )
        }
        return status
    }
}
