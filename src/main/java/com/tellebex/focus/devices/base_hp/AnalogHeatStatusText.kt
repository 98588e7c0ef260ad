/*
 * Builds the analog heat value text: n/a when the device has no AnalogHeating input register, off
 * when analog output 1 has no function assigned, and otherwise the register's formatted value
 * followed by a percent sign.
 */
package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.getFormattedStringValue

class AnalogHeatStatusText(
    private val context: MainApplication,
    private val visualiser: BaseHPDeviceVisualiser,
    private val accessor: BaseHPDeviceAccessor
) : (() -> String) {
    override fun invoke(): String {
        var status = context.getString(R.string.generic_na)
        val instance = visualiser.device.inputRegister("AnalogHeating")
        if (instance != null) {
            status = context.getString(R.string.generic_off)

            // Only a positive function code counts, so 0 keeps the text at off even though the
            // register exists.
            if (accessor.analogOutput1Function > 0) {
                status = "${getFormattedStringValue(instance)} %"
            }
        }
        return status
    }
}
