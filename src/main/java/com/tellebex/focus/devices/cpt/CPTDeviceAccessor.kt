/*
 * Exposes a CPT device's registers to the rest of the app. Typed getters read holding registers
 * and fall back to 0 or an empty string. The polling list marks four alarm and status registers as
 * on/off. Status text is built from three input registers and picked by index. The setup and COM
 * port categories are offered only at the AD level.
 */
package com.tellebex.focus.devices.cpt

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.shared.SharedCOMPortsConfig
import com.tellebex.focus.focus.CPTDevice
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.focus.StringRegisterValue

class CPTDeviceAccessor(device: CPTDevice): DeviceAccessor(device) {
    /**
     * Adds the alarm override register to whatever the base accessor already lists for override.
     */
    override val holdingRegistersForOverride: Array<String> get() {
        return super.holdingRegistersForOverride + arrayOf("AlarmOverride")
    }

    /**
     * Each numeric getter reads the named holding register and returns 0 when it is missing or not
     * a signed value. The name getters below fall back to an empty string in the same way.
     */
    val refrigerantPressureSetpoint1stUnit: Int
        get() {
            return (device.holdingRegister("RefrigerantPressureSetpoint1stUnit", true)?.value as? SignedRegisterValue)?.value ?: 0
        }
    val numberOfACUnitsMonitored: Int
        get() {
            return (device.holdingRegister("NumberOfACUnitsMonitored", true)?.value as? SignedRegisterValue)?.value ?: 0
        }
    val refrigerantPressureSetpoint2ndUnit: Int
        get() {
            return (device.holdingRegister("RefrigerantPressureSetpoint2ndUnit", true)?.value as? SignedRegisterValue)?.value ?: 0
        }
    val unit1Name: String
        get() {
            return (device.holdingRegister("Unit1Name", true)?.value as? StringRegisterValue)?.value ?: ""
        }
    val unit2Name: String
        get() {
            return (device.holdingRegister("Unit2Name", true)?.value as? StringRegisterValue)?.value ?: ""
        }

    /**
     * Sets the ON_OFF qualifier on the four listed registers in the array from the base getter,
     * then returns that same array. Entries with other names keep their qualifier.
     */
    override val pollingRegisters: Array<PollingRegister> get() {
        return super.pollingRegisters.also { pollingRegisters ->
            pollingRegisters.forEach { pollingRegister ->
                when (pollingRegister.name) {
                    "RefrigerantPressureAlarm" -> pollingRegister.unitQualifier = UnitQualifier.ON_OFF
                    "OverallAlarmStatus" -> pollingRegister.unitQualifier = UnitQualifier.ON_OFF
                    "ServiceSwitchStatus" -> pollingRegister.unitQualifier = UnitQualifier.ON_OFF
                    "PowerStatusAlarm" -> pollingRegister.unitQualifier = UnitQualifier.ON_OFF
                }
            }
        }
    }
    /**
     * The index counts only the status lines that were actually added. For example, if
     * PowerStatusAlarm is absent, index 1 yields the service switch line and index 2 yields an
     * empty string.
     */
    override fun formattedStatusText(index: Int): String {
        // The incoming index is 0 based.
        if (index < 0) {
            return ""
        }

        // The order of the appends below fixes each index: refrigerant alarm first, then power
        // alarm, then service switch.
        var formattedStatus = emptyArray<String>()
        val app = MainApplication.instance!!
        // Reads the refrigerant pressure alarm register. Any nonzero value shows on.
        device.inputRegister("RefrigerantPressureAlarm")?.value.let { rpa ->
            (rpa as? SignedRegisterValue)?.let { rpaValue ->
                formattedStatus += String.format(app.getString(R.string.accessor_status_refrigerantpressurealarm), if (rpaValue.value != 0) app.getString(R.string.generic_on) else app.getString(R.string.generic_off))
            }
        }
        // Same rule as above: a nonzero value shows on and zero shows off.
        device.inputRegister("PowerStatusAlarm")?.value.let { ps ->
            (ps as? SignedRegisterValue)?.let { psValue ->
                formattedStatus += String.format(app.getString(R.string.accessor_status_poweralarm),  if (psValue.value != 0) app.getString(R.string.generic_on) else app.getString(R.string.generic_off))
            }
        }
        device.inputRegister("ServiceSwitchStatus")?.value.let { ss ->
            (ss as? SignedRegisterValue)?.let { ssValue ->
                formattedStatus += String.format(app.getString(R.string.accessor_status_serviceswitch),  if (ssValue.value != 0) app.getString(R.string.generic_on) else app.getString(R.string.generic_off))
            }
        }

        // An index past the end gives an empty string instead of throwing.
        return if (index < formattedStatus.size) formattedStatus[index] else ""
    }

    override fun configCategories(
        level: String,
        levelOrder: Array<String>
    ): Array<ConfigCategory> {
        var configCategories = emptyArray<ConfigCategory>()

        // Both categories are added only when isLevel accepts AD for this level and order.
        // Otherwise the result is an empty array.
        if (isLevel("AD", level, levelOrder)) {
            val app = MainApplication.instance!!
            configCategories += ConfigCategory(app.getString(R.string.cpt_setup), CPTSetupConfig::class)
            configCategories += ConfigCategory(app.getString(R.string.cpt_comports), SharedCOMPortsConfig::class)
        }

        return configCategories
    }
}
