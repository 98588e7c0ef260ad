/*
 * Builds the status text for digital output 4 heating: the DigitalOutput4Heating register gives
 * on, off or generic_na, as the cooling stage values do. The permission note is then appended when
 * the accessor reports output function 1.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.base_rtu.BaseRTUDeviceAccessor
import com.tellebex.focus.focus.SignedRegisterValue

class HeatingDo4Value(
    private val context: MainApplication,
    private val visualiser: RTUDeviceVisualiser,
    private val accessor: BaseRTUDeviceAccessor,
) : () -> String {
    override fun invoke(): String {
        var result = context.getString(R.string.generic_na)
        val value = visualiser.device.inputRegister("DigitalOutput4Heating")?.value
        (value as? SignedRegisterValue)?.let { it ->
            result = context.getString(if (it.value != 0) R.string.generic_on
                                        else R.string.generic_off)
        }
        // Output function 1 appends the heating permission note
        if (accessor.digitalOutput4Function == 1) {
            // This runs even when the register is missing, so the result can be the generic_na
            // text followed by the note, and no separator is inserted here.
            result += context.getString(R.string.rtu_visualiser_status_heatingdo4_permission)
        }
        return result
    }
}
