/*
 * Supplies the humidifier-specific behaviour on top of DeviceAccessor: status lines for display,
 * setting-consistency checks, configuration categories, polling unit tweaks and extra override
 * registers. Everything reads device values through inputRegister or holdingRegister and only acts
 * on values that are SignedRegisterValue, so a missing or differently typed register quietly skips
 * its part. The live-value flag getters at the bottom feed formattedStatusText, which uses
 * displayOutTemp, displayUseModOutput and supplyHighLimitEnabled to decide which lines appear.
 * Every method that builds text needs MainApplication.instance to be set, because it is
 * force-unwrapped.
 */
package com.tellebex.focus.devices.hum

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.shared.SharedCOMPortsConfig
import com.tellebex.focus.devices.shared.SharedCalibrationConfig
import com.tellebex.focus.focus.HUMDevice
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.utilities.formattedStringValue

class HUMDeviceAccessor(device: HUMDevice) : DeviceAccessor(device) {

    /**
     * Rebuilds the whole list of status lines on each call and returns the one at index, or "" for
     * a negative or too-large index. Lines are only added when their register exists, so positions
     * shift: with no ReturnHumidity and outside temperature hidden, index 0 is the state line.
     */
    override fun formattedStatusText(index: Int): String {
        if (index < 0) return ""
        var statuses = arrayOf<String>()
        val main = MainApplication.instance!!

        device.inputRegister("ReturnHumidity")?.let {
            statuses = statuses + String.format(main.getString(R.string.accessor_status_return),
                it.formattedStringValue)
        }

        // Outside Temperature
        if (displayOutTemp) {
            device.inputRegister("OutsideTemperature")?.let {
                statuses = statuses + String.format(main.getString(R.string.accessor_status_outsidetemperature,
                    it.formattedStringValue))
            }
        }

        device.inputRegister("DehumidificationRequest")?.value
            ?.let { it as? SignedRegisterValue }?.let { state ->
            val displayString: String
            // A request value of exactly 1 shows the dehumidify text no matter what the outputs
            // say; any other value falls through to the output-based check below.
            if (state.value == 1) {
                displayString = main.getString(R.string.generic_dehum)
            } else {
                var dehumOn = 0
                var dehumOutValue = 0
                // both outputs must be readable, otherwise both count as 0
                device.inputRegister("DigitalOutputAction")?.value
                    ?.let { it as? SignedRegisterValue }?.let { digital ->
                        device.inputRegister("AnalogOutputAction")?.value
                            ?.let { it as? SignedRegisterValue }?.let { analog ->
                                dehumOn = digital.value
                                dehumOutValue = analog.value
                            }
                    }

                // The mode picks which output decides: 2 always shows off, 0 looks at the digital
                // output, 1 at the analog output. For example, mode 1 with analog value 35 shows
                // the humidify text, while mode 1 with analog 0, or any other mode such as 3,
                // shows off.
                if (displayUseModOutput == 2) {
                    displayString = main.getString(R.string.generic_off)
                } else if (displayUseModOutput == 0 && dehumOn > 0 ||
                    displayUseModOutput == 1 && dehumOutValue > 0) {
                    displayString = main.getString(R.string.generic_hum)
                } else {
                    displayString = main.getString(R.string.generic_off)
                }
            }
            statuses = statuses + String.format(main.getString(R.string.accessor_status_state), displayString)
        }

        // Supply Humidity
        if (supplyHighLimitEnabled){
            device.inputRegister("SupplyHumidity")?.let {
                statuses = statuses + String.format(main.getString(R.string.accessor_status_supply),
                    it.formattedStringValue)
            }
        }

        return if (index < statuses.size) statuses[index] else ""
    }

    /**
     * Starts from the base class messages and appends one localized message per failed check; each
     * check runs only when both registers it compares are present and signed.
     */
    override fun validate(): Array<String> {
        var result = super.validate()

        val setPoint = device.holdingRegister("MaxHumiditySP")?.value
            ?.let { it as? SignedRegisterValue }
        if (setPoint != null) {
            val minSet = device.holdingRegister("MinHumiditySP")?.value
                ?.let { it as? SignedRegisterValue }?.value
            // Equal values pass, so max 40 with min 40 adds nothing; only max below min is
            // flagged.
            if (minSet != null && setPoint.value < minSet) {
                result += MainApplication.instance!!.getString(R.string.validation_hum_ve001)
            }
        }

        // supply limits are not checked when the mode is 1
        val displayUseModOutput = device.holdingRegister("DisplayUseModOutput")?.value
            ?.let { it as? SignedRegisterValue }?.takeIf { it.value != 1 }

        // This local shadows the property of the same name and reads the non-live value; it is
        // null when the register is missing or holds 1, so the supply-limit check runs for every
        // other mode.
        if (displayUseModOutput != null) {
            val supplyHighLimit = device.holdingRegister("SupplyHighAbsoluteLimit")?.value
                ?.let { it as? SignedRegisterValue }?.value
            if (supplyHighLimit != null) {
                val supplyHighRestart = device.holdingRegister("SupplyHighRestart")?.value
                    ?.let { it as? SignedRegisterValue }?.value
                // The absolute limit must be strictly above the restart value; 80 against 80 is
                // flagged.
                if (supplyHighRestart != null && supplyHighLimit <= supplyHighRestart) {
                    result += MainApplication.instance!!.getString(R.string.validation_hum_ve002)
                }
            }
        }

        // This check only applies to software version 550 and later, where the dehumidification
        // set point must be strictly above the maximum humidity set point.
        if (device.softwareVersion >= 550) {
            val dehumSetPoint = device.holdingRegister("DehumidificationSP")?.value
                ?.let { it as? SignedRegisterValue }
            if (dehumSetPoint != null) {
                val maxHumSet = device.holdingRegister("MaxHumiditySP")?.value
                    ?.let { it as? SignedRegisterValue }?.value
                if (maxHumSet != null && dehumSetPoint.value <= maxHumSet) {
                    result += MainApplication.instance!!.getString(R.string.validation_hum_ve003)
                }
            }
        }

        // check temperature limits
        val minTemp = device.holdingRegister("OutsideTempMin")?.value
            ?.let { it as? SignedRegisterValue }?.value
        if (minTemp != null) {
            val maxTemp = device.holdingRegister("OutsideTempMax")?.value
                ?.let { it as? SignedRegisterValue }?.value
            // The minimum must be strictly below the maximum, so equal limits are flagged.
            if (maxTemp != null && minTemp >= maxTemp)
                result += MainApplication.instance!!.getString(R.string.validation_hum_ve004)
        }

        return result
    }

    override fun configCategories(
        level: String,
        levelOrder: Array<String>
    ): Array<ConfigCategory> {

        var result = arrayOf<ConfigCategory>()
        // Categories are only offered when isLevel accepts "AD" for the given level and order;
        // otherwise the result stays empty.
        if (isLevel("AD", level, levelOrder)) {
            result +=
                ConfigCategory(
                    MainApplication.instance!!.getString(R.string.hum_display),
                    HUMDisplayConfig::class
                )
            result +=
                ConfigCategory(
                    MainApplication.instance!!.getString(R.string.hum_humidification),
                    HUMHumidificationConfig::class
                )
            result +=
                ConfigCategory(
                    MainApplication.instance!!.getString(R.string.hum_limits),
                    HUMLimitsConfig::class
                )
            result +=
                ConfigCategory(
                    MainApplication.instance!!.getString(R.string.hum_calibration),
                    SharedCalibrationConfig::class
                )
            result +=
                ConfigCategory(
                    MainApplication.instance!!.getString(R.string.hum_comports),
                    SharedCOMPortsConfig::class
                )
        }
        return result
    }

    /**
     * Takes the base polling list and sets the ON_OFF qualifier on the three named registers,
     * leaving all others as they were, then returns the same array.
     */
    override val pollingRegisters: Array<PollingRegister> get() {
        val pr = super.pollingRegisters

        for (value in pr) {
            when (value.name) {
                "ProofOfFan",
                "DigitalOutputAction",
                "DehumidificationRequest"
                -> value.unitQualifier = UnitQualifier.ON_OFF
            }
        }

        return pr
    }

    /**
     * Reads the live value; a missing or non-signed register counts as 0, which
     * formattedStatusText treats as digital-output mode.
     */
    val displayUseModOutput: Int
        get() {
            val displayUseModOutput = device.holdingRegister("DisplayUseModOutput", liveValue = true)?.value
                ?.let { it as? SignedRegisterValue }?.value ?: 0
            return displayUseModOutput
        }

    /**
     * Like the flags below, any non-zero live value means enabled, and a missing or non-signed
     * register means disabled.
     */
    val enableDehumidificationSeq: Boolean
        get() {
            val enableDehumidificationSeq = device.holdingRegister("EnableDehumidificationSeq", liveValue = true)?.value
                ?.let { it as? SignedRegisterValue }?.value ?: 0
            return enableDehumidificationSeq != 0
        }

    val displayRetHumSensor: Boolean
        get() {
            val displayRetHumSensor = device.holdingRegister("DisplayRetHumSensor", liveValue = true)?.value
                ?.let { it as? SignedRegisterValue }?.value ?: 0
            return displayRetHumSensor != 0
        }

    val displayFanProof: Boolean
        get() {
            val displayFanProof = device.holdingRegister("DisplayFanProof", liveValue = true)?.value
                ?.let { it as? SignedRegisterValue }?.value ?: 0
            return displayFanProof != 0
        }

    /**
     * Controls whether formattedStatusText adds the outside temperature line.
     */
    val displayOutTemp: Boolean
        get() {
            val displayOutTemp = device.holdingRegister("DisplayOutTemp", liveValue = true)?.value
                ?.let { it as? SignedRegisterValue }?.value ?: 0
            return displayOutTemp != 0
        }

    val displayShowValve: Boolean
        get() {
            val displayShowValve = device.holdingRegister("DisplayShowValve", liveValue = true)?.value
                ?.let { it as? SignedRegisterValue }?.value ?: 0
            return displayShowValve != 0
        }

    /**
     * Controls whether formattedStatusText adds the supply humidity line as its last entry.
     */
    val supplyHighLimitEnabled: Boolean
        get() {
            val supplyHighLimitEnabled = device.holdingRegister("SupplyHighLimitEnabled", liveValue = true)?.value
                ?.let { it as? SignedRegisterValue }?.value ?: 0
            return supplyHighLimitEnabled != 0
        }

    /**
     * Appends the two humidifier and dehumidifier override names after whatever the base class
     * lists.
     */
    override val holdingRegistersForOverride: Array<String>
        get() {
            return super.holdingRegistersForOverride + arrayOf(
                "HumidifierOverride",
                "DehumidifierOverride"
            )
        }
}
