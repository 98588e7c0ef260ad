/*
 * Builds the display string for heating output 5 from the device's input registers. If the
 * Output5Heating register is missing, or its value is not a SignedRegisterValue, it returns the
 * N/A text. When the accessor reports analog output 1 as proportional, it shows the formatted
 * register value and may add a freeze-protection note. Otherwise it shows On or Off.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.base_brtu.BaseBRTUDeviceAccessor
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.utilities.getFormattedStringValue

internal class HeatingOutput5Text(
    private val context: MainApplication,
    private val visualiser: RTUDeviceVisualiser,
    private val accessor: BaseBRTUDeviceAccessor
) : () -> String {
    override fun invoke(): String {
        // This default is returned whenever any lookup or cast below fails.
        var status = context.getString(R.string.generic_na)
        this.visualiser.device.inputRegister("Output5Heating")?.let { data ->
            (data.value as? SignedRegisterValue)?.let {
                // Proportional mode shows the formatted value instead of On or Off.
                if (this.accessor.isAnalogOutput1Proportional) {
                    status = data.getFormattedStringValue()
                    // The freeze-protection suffix is considered only when ao1FreezeProtectPos is
                    // non-zero.
                    if (this.accessor.ao1FreezeProtectPos != 0) {
                        // Output5Heating is read again here, and all five registers must exist and
                        // cast or no suffix is added.
                        val aO5PropHeat = this.visualiser.device.inputRegister("Output5Heating")?.value as? SignedRegisterValue
                        val fanStatus   = this.visualiser.device.inputRegister("FanStatus")?.value as? SignedRegisterValue
                        val fanProof    = this.visualiser.device.inputRegister("FanProof")?.value as? SignedRegisterValue
                        val outsideTemp = this.visualiser.device.inputRegister("OutsideTemp")?.value as? SignedRegisterValue
                        val supplyTemp  = this.visualiser.device.inputRegister("SupplyTemp")?.value as? SignedRegisterValue
                        if (aO5PropHeat != null && fanStatus != null && fanProof != null && outsideTemp != null && supplyTemp != null) {
                            // Heating output active without fan or fan proof at low temperatures: freeze protection
                            if (aO5PropHeat.value > 0 && (fanStatus.value == 0 || fanProof.value == 0) && outsideTemp.value < 3250 && supplyTemp.value < 3250) {
                                // Example: a heating value of 40, FanProof 0, and OutsideTemp and
                                // SupplyTemp both 3000 (under 3250) add the suffix. If either
                                // temperature is 3250 or above, nothing is added.
                                status += this.context.getString(R.string.brtu_visualiser_status_heatingout5_frzeprot)
                            }
                        }
                    }
                } else {
                    // Any non-zero value, negatives included, reads as On, and only exactly 0
                    // reads as Off.
                    status = if (it.value != 0) this.context.getString(R.string.generic_on) else this.context.getString(R.string.generic_off)
                }
            }
        }

        return status
    }
}
