/*
 * Builds the status text for heating analog output 1 from the AnalogOutput1Heating input register.
 * A proportional output shows the formatted register value, and any other output shows on or off.
 * The text stays n/a when the register is absent or its value isn't a SignedRegisterValue.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.base_rtu.BaseRTUDeviceAccessor
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.utilities.getFormattedStringValue

internal class StatusHeatingAo1Text(private val context: MainApplication, private val visualiser: RTUDeviceVisualiser, private val accessor: BaseRTUDeviceAccessor) : (() -> String) {
    override fun invoke(): String {
        var result = context.getString(R.string.generic_na)

        val rd = visualiser.device.inputRegister("AnalogOutput1Heating")
        val rdv = rd?.value as? SignedRegisterValue

        if (null != rdv) {
            if (accessor.isAnalogOutput1Proportional) {
                result = getFormattedStringValue(rd)
            } else {
                result = context.getString(if (rdv.value != 0) R.string.generic_on else R.string.generic_off)
            }
        }

        // When digital output 4 has function 1, the permission suffix is appended even if the base
        // text is still n/a.
        if (1 == accessor.digitalOutput4Function) {
            result += context.getString(R.string.rtu_visualiser_status_heatingdo4_permission)
        }

        return result
    }
}
