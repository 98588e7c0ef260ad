/*
 * Adapts the shared device accessor to a WLC device by adding output-override holding registers,
 * tagging some polled registers as on/off values and reading two on/off flags from holding
 * registers. It also builds indexed status lines from the temperature input registers and lists
 * configuration pages gated by access level. Status and category text come from string resources
 * through the application singleton, so that singleton must exist before these members are used.
 */
package com.tellebex.focus.devices.wlc

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.shared.SharedCOMPortsConfig
import com.tellebex.focus.devices.shared.SharedCalibrationConfig
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.focus.WLCDevice
import com.tellebex.focus.utilities.getFormattedStringValue

class WLCDeviceAccessor internal constructor(device: WLCDevice): DeviceAccessor(device) {

    /**
     * Builds a new array on each read: the base registers followed by five output overrides.
     */
    override val holdingRegistersForOverride: Array<String>
        get() = super.holdingRegistersForOverride + arrayOf(
            "Output1Override",
            "Output2Override",
            "Output3Override",
            "Output4Override",
            "Output5Override"
        )

    /**
     * Sets the unit qualifier on the base list's entries in place; entries whose names are not
     * matched keep their existing qualifier.
     */
    override val pollingRegisters: Array<PollingRegister> get() {
        var pollingRegisters = super.pollingRegisters
        pollingRegisters.forEach {
            when (it.name) {
                "Output1State" -> it.unitQualifier = UnitQualifier.ON_OFF
                "Output2State" -> it.unitQualifier = UnitQualifier.ON_OFF
                "Output3State" -> it.unitQualifier = UnitQualifier.ON_OFF
                "Output4State" -> it.unitQualifier = UnitQualifier.ON_OFF
                "DigitalInputStatus" -> it.unitQualifier = UnitQualifier.ON_OFF
            }
        }

        return pollingRegisters
    }

    val useDamperOutput2: Boolean get() {
        val useDamperOutput2 = device.holdingRegister("UseDamperOutput2", true)
        // A missing register, or a value that is not a SignedRegisterValue, yields false; any
        // nonzero value, negatives included, yields true.
        val useDamperValue = (useDamperOutput2?.value as? SignedRegisterValue)?.value ?: return false
        return useDamperValue != 0
    }

    val useBypassValveOutput2: Boolean get() {
        val useBypassValveOutput2 = device.holdingRegister("UseBypassValveOutput2", true)
        val useBypassValveValue = (useBypassValveOutput2?.value as? SignedRegisterValue)?.value ?: return false
        return useBypassValveValue != 0
    }

    /**
     * Only the lines whose registers exist are collected, so the indices shift: with both
     * registers present, 0 is supply and 1 is return, and with supply missing, 0 is return.
     */
    override fun formattedStatusText(index: Int): String {
        if (index < 0) return ""

        var strings = arrayOf<String>()
        val application = MainApplication.instance!!
        val supplyTemp = device.inputRegister("SupplyTemp")
        if (supplyTemp != null) {
            strings += String.format(application.getString(R.string.accessor_status_supplytemperature), supplyTemp.getFormattedStringValue())
        }
        val returnTemp = device.inputRegister("ReturnTemp")
        if (returnTemp != null) {
            strings += String.format(application.getString(R.string.accessor_status_returntemperature), returnTemp.getFormattedStringValue())
        }

        // A negative index or one past the collected lines returns an empty string.
        if (index >= strings.size) return ""
        return strings[index]
    }

    override fun configCategories(
        level: String,
        levelOrder: Array<String>
    ): Array<ConfigCategory> {
        var categories = arrayOf<ConfigCategory>()

        // If the "AD" level check fails, no categories are added and an empty array is returned.
        if (isLevel("AD", level, levelOrder)) {
            categories += ConfigCategory(
                MainApplication.instance!!.getString(R.string.wlc_outputs),
                WLCOutputsConfig::class
            )
            categories += ConfigCategory(
                MainApplication.instance!!.getString(R.string.wlc_calibration),
                SharedCalibrationConfig::class
            )
            categories += ConfigCategory(
                MainApplication.instance!!.getString(R.string.wlc_comports),
                SharedCOMPortsConfig::class
            )
        }

        return categories
    }
}
