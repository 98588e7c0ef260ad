/*
 * Builds the heating output 4 status text from the device's Output4Heating register and appends a
 * permission suffix when the output is configured with function 1.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.base_brtu.BaseBRTUDeviceAccessor
import com.tellebex.focus.focus.SignedRegisterValue

internal class HeatingOutput4Text(private val context: MainApplication, private val visualiser: RTUDeviceVisualiser, private val accessor: BaseBRTUDeviceAccessor) : () -> String {
    override fun invoke(): String {
        var status = context.getString(R.string.generic_na)
        // A missing register, a null value or a value that is not a SignedRegisterValue leaves the
        // not-available text, and any nonzero value reads as on.
        val output4RegisterValue = visualiser.device.inputRegister("Output4Heating")?.value as? SignedRegisterValue
        if (null != output4RegisterValue) {
            status = if (output4RegisterValue.value != 0)
                context.getString(R.string.generic_on)
            else
                context.getString(R.string.generic_off)
        }

        // Add permission
        if (accessor.digitalOutput4Function == 1)
            // The suffix is added after whatever status was chosen, including not-available, so a
            // register reading of 0 with function 1 gives the off text followed by the permission
            // text.
            status += context.getString(R.string.brtu_visualiser_status_heatingout4_permission)

        return status
    }
}
