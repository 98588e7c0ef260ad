/*
 * Builds the status text for heating digital output 5 from the DigitalOutput5 register. A
 * proportional output shows its formatted value with a percent sign, and any other output shows on
 * or off. The text is n/a when not connected or when the register lacks a signed value. For a
 * proportional output with a nonzero ao1FreezeProtectPos, five more registers are checked, and a
 * freeze-protection suffix is appended when their condition holds.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.base_rtu.BaseRTUDeviceAccessor
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.utilities.getFormattedStringValue

internal class StatusHeatingDo5Text(private val context: MainApplication, private val connected: Boolean, private val visualiser: RTUDeviceVisualiser, private val accessor: BaseRTUDeviceAccessor) : (() -> String) {
    override fun invoke(): String {
        var result = context.getString(R.string.generic_na)

        // The connected flag was fixed at construction, and while it is false no register is read,
        // so the result stays n/a.
        if (connected) {
            val rd = visualiser.device.inputRegister("DigitalOutput5")
            val rdv = rd?.value as? SignedRegisterValue

            if (null != rdv) {
                if (accessor.isDigitalOutput5Proportional) {
                    result = getFormattedStringValue(rd) + " %"

                    if (0 != accessor.ao1FreezeProtectPos) {
                        val rd1v = visualiser.device.inputRegister("AnalogOutput1Heating")?.value as? SignedRegisterValue
                        val rd2v = visualiser.device.inputRegister("FanCommand")?.value as? SignedRegisterValue
                        val rd3v = visualiser.device.inputRegister("FanProof")?.value as? SignedRegisterValue
                        val rd4v = visualiser.device.inputRegister("OutsideTemp")?.value as? SignedRegisterValue
                        val rd5v = visualiser.device.inputRegister("SupplyTemp")?.value as? SignedRegisterValue

                        // If any of the five registers is missing or unsigned, the suffix is
                        // skipped and only the percentage text remains.
                        if (null != rd1v && null != rd2v && null != rd3v && null != rd4v && null != rd5v) {
                            // Heating output on, fan off or not proven, outside and supply temperatures below threshold
                            if (rd1v.value > 0 && (0 == rd2v.value || 0 == rd3v.value) && rd4v.value < 3250 && rd5v.value < 3250) {
                                result += context.getString(R.string.rtu_visualiser_status_heatingdo5_frzeprot)
                            }
                        }
                    }
                } else {
                    result = context.getString(if (rdv.value != 0) R.string.generic_on else R.string.generic_off)
                }
            }
        }

        return result
    }
}
