/*
 * Adapts the shared DeviceAccessor to a BLR device in four ways: it adds register names for
 * overrides and polling, builds status lines, checks settings and picks configuration screens. The
 * status lines come from input registers. The setting checks and the getters read holding
 * registers on demand and cast each value to SignedRegisterValue. A register that is missing or
 * not signed makes a check be skipped and a getter return false or 0. Localized text comes through
 * MainApplication.instance, which is force-unwrapped, so it must be set before any method that
 * builds text is called.
 */
package com.tellebex.focus.devices.blr

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.shared.SharedCOMPortsConfig
import com.tellebex.focus.devices.shared.SharedCalendarConfig
import com.tellebex.focus.devices.shared.SharedCalibrationConfig
import com.tellebex.focus.devices.shared.SharedWeeklyRoutineConfig
import com.tellebex.focus.focus.BLRDevice
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.utilities.getFormattedStringValue

class BLRDeviceAccessor(device: BLRDevice) : DeviceAccessor(device) {

    /**
     * Keeps the base class override names first and appends nine BLR-specific names after them.
     */
    override val holdingRegistersForOverride: Array<String> get() {
        return super.holdingRegistersForOverride + arrayOf("DO5PumpOverride",
            "AO1PumpOverride",
            "Boiler1Override",
            "Boiler2Override",
            "ModulatingValveOverride",
            "ScheduleOverride",
            "Boiler3Override",
            "Boiler4Override",
            "ModulatingBoiler2Override")
    }

    /**
     * Takes the base list and sets the unit qualifier, in place, on each register whose name
     * matches below; unmatched registers keep whatever qualifier the base gave them.
     */
    override val pollingRegisters: Array<PollingRegister> get() {
        val pollingRegisters = super.pollingRegisters
        for(register in pollingRegisters) {
            when(register.name) {
                "PumpAO1Action" -> { register.unitQualifier = UnitQualifier.ON_OFF }
                "ProofPumpAO1" -> { register.unitQualifier = UnitQualifier.ON_OFF }
                "ProofPumpDO5" -> { register.unitQualifier = UnitQualifier.ON_OFF }
                "BoilerDO1Action" -> { register.unitQualifier = UnitQualifier.ON_OFF }
                "BoilerCalculatedProof" -> { register.unitQualifier = UnitQualifier.ON_OFF }
                "BoilerDO2Action" -> { register.unitQualifier = UnitQualifier.ON_OFF }
                "BoilerDisabled" -> { register.unitQualifier = UnitQualifier.ON_OFF }
                "BoilerDO3Action" -> { register.unitQualifier = UnitQualifier.ON_OFF }
                "PumpDO5Action" -> { register.unitQualifier = UnitQualifier.ON_OFF }
                "Occupancy" -> { register.unitQualifier = UnitQualifier.OCCUPANCY }
                "MaxSetpointRequested" -> { register.unitQualifier = UnitQualifier.ON_OFF }
                "BoilerDO4Action" -> { register.unitQualifier = UnitQualifier.ON_OFF }
            }
        }
        return  pollingRegisters
    }

    /**
     * Collects status lines only for the input registers the device has, in a fixed order: supply,
     * outside, valve; so the index counts present lines, not fixed slots.
     */
    override fun formattedStatusText(index: Int) : String {

        // Negative indexes return before any register lookup or access to the application
        // instance.
        if(index < 0) {
            return ""
        }

        // Stays empty when none of the three registers exist, and then every index returns an
        // empty string.
        var statusTexts : Array<String> = arrayOf()

        val application = MainApplication.instance!!

        val supplyData = device.inputRegister("SupplyWaterTemp")
        if(supplyData != null) {
            statusTexts += String.format(application.getString(R.string.accessor_status_supplytemperature), supplyData.getFormattedStringValue())
        }
        // If supply temperature is missing, this outside-air line moves to index 0, so callers
        // cannot assume index 1 always means outside temperature.
        val outsideData = device.inputRegister("OutsideAirTemp")
        if(outsideData != null) {
            statusTexts += String.format(application.getString(R.string.accessor_status_outsidetemperature), outsideData.getFormattedStringValue())
        }
        val valveData = device.inputRegister("ModulatingBoiler1ValueValvePos")
        if(valveData != null) {
            statusTexts += String.format(application.getString(R.string.accessor_status_valveposition), valveData.getFormattedStringValue())
        }

        // With all three registers present, indexes 0 to 2 return text and index 3 returns an
        // empty string.
        if(index >= statusTexts.size) {
            return ""
        }

        return statusTexts[index]
    }

    /**
     * Starts from the base class messages and appends BLR warnings, so an empty result means no
     * check failed.
     */
    override fun validate() : Array<String> {
        var messages = super.validate()

        // check if outside reset mode min outside temp < max outside temp
        val device = this.device
        val fixedData = device.holdingRegister("UseFixedTargetSetpoint")
        val fixedValue = fixedData?.value as? SignedRegisterValue
        // The two scale checks run only when UseFixedTargetSetpoint is present and not 1; if that
        // register is missing, both checks are skipped.
        if(fixedValue != null && fixedValue.value != 1) {

            val minData = this.device.holdingRegister("OutsideTempScaleMin")
            val minValue = minData?.value as? SignedRegisterValue
            if(minValue != null) {
                val maxData = this.device.holdingRegister("OutsideTempScaleMax")
                val maxValue = maxData?.value as? SignedRegisterValue
                if(maxValue != null) {
                    // Equal values also warn, because the test is >=; for example, min 40 and max
                    // 40 adds the warning.
                    if(minValue.value >= maxValue.value) {
                        // warning: the minimum outside air scale should be smaller than the maximum outside air scale.
                        messages += MainApplication.instance!!.getString(R.string.validation_blr_ve001)
                    }
                }
            }

            val supplyMinData = this.device.holdingRegister("SupplyTempScaleMin")
            val supplyMinValue = supplyMinData?.value as? SignedRegisterValue
            if(supplyMinValue != null) {
                val supplyMaxData = this.device.holdingRegister("SupplyTempScaleMax")
                val supplyMaxValue = supplyMaxData?.value as? SignedRegisterValue
                if(supplyMaxValue != null) {
                    // Same rule for the supply scale: min 60 and max 50 warns, min 50 and max 60
                    // does not.
                    if(supplyMinValue.value >= supplyMaxValue.value) {
                        // warning: the minimum supply temperature scale should be smaller than the maximum supply temperature scale.
                        messages += MainApplication.instance!!.getString(R.string.validation_blr_ve002)
                    }
                }
            }
        }

        // check if target_differential/100 > min_valve_position
        val sequenceData = device.holdingRegister("ValveIncludedInSequence")
        val sequenceValue = sequenceData?.value as? SignedRegisterValue
        // A missing register gives null here, which is not equal to 1, so the check is skipped;
        // any value other than exactly 1 also skips it.
        if(sequenceValue?.value == 1) {
            val differentialData = this.device.holdingRegister("BoilerTargetDifferential")
            val differentialValue = differentialData?.value as? SignedRegisterValue
            if(differentialValue != null) {
                val minPositionData = this.device.holdingRegister("MinValvePosition")
                val minPositionValue = minPositionData?.value as? SignedRegisterValue
                if (minPositionValue != null) {
                    // Integer division truncates: a differential of 250 gives 2, so a min position
                    // of 2 passes and 1 warns; a differential of 199 gives 1.
                    if(differentialValue.value / 100 > minPositionValue.value) {
                        // warning: the target differential / 100 should not exceed the minimum valve position.
                        messages += MainApplication.instance!!.getString(R.string.validation_blr_ve003)
                    }
                }
            }
        }

        return messages
    }

    /**
     * Builds the category list in display order; the five admin categories come first, and only
     * when isLevel accepts "AD" for the given level and order.
     */
    override fun configCategories(level: String, levelOrder: Array<String>) : Array<ConfigCategory> {
        var categories : Array<ConfigCategory> = arrayOf()

        if(isLevel("AD", level, levelOrder)) {
            categories += ConfigCategory(MainApplication.instance!!.getString(R.string.blr_pumps), BLRPumpsConfig::class)
            categories += ConfigCategory(MainApplication.instance!!.getString(R.string.blr_temperature), BLRTemperatureConfig::class)
            categories += ConfigCategory(MainApplication.instance!!.getString(R.string.blr_boiler), BLRBoilerConfig::class)
            categories += ConfigCategory(MainApplication.instance!!.getString(R.string.blr_calibration), SharedCalibrationConfig::class)
            categories += ConfigCategory(MainApplication.instance!!.getString(R.string.blr_comports), SharedCOMPortsConfig::class)
        }

        // Schedule and calendar are added at every level and always come last.
        categories += ConfigCategory(MainApplication.instance!!.getString(R.string.blr_schedule), SharedWeeklyRoutineConfig::class)
        categories += ConfigCategory(MainApplication.instance!!.getString(R.string.blr_calendar), SharedCalendarConfig::class)

        return categories
    }

    /**
     * Each boolean getter treats any nonzero value as true; a missing or non-signed register reads
     * as false.
     */
    val valveIncludedInSequence: Boolean get() {
        val data = device.holdingRegister("ValveIncludedInSequence", true)
        val value = data?.value as? SignedRegisterValue
        return value != null && value.value != 0
    }

    val useModulatingBoiler: Boolean get() {
        val data = device.holdingRegister("UseModulatingBoiler", true)
        val value = data?.value as? SignedRegisterValue
        return value != null && value.value != 0
    }

    /**
     * Returns the raw register value, or 0 when the register is missing, so callers cannot tell a
     * stored zero from an absent register.
     */
    val numberOfBoilers: Int get() {
        val data = device.holdingRegister("NumberOfBoilers", true)
        val value = data?.value as? SignedRegisterValue
        if (value != null) {
            return value.value
        } else {
            return 0
        }
    }

    /**
     * Same rule as numberOfBoilers: the raw value, or 0 when the register is missing.
     */
    val numberOfBoilerStages: Int get() {
        val data = device.holdingRegister("NumberOfBoilerStages", true)
        val value = data?.value as? SignedRegisterValue
        if (value != null) {
            return value.value
        } else {
            return 0
        }
    }

    /**
     * True only when the register exists and holds a nonzero value.
     */
    val useDualPumps: Boolean get() {
        val data = device.holdingRegister("UseDualPumps", true)
        val value = data?.value as? SignedRegisterValue
        return value != null && value.value != 0
    }

    /**
     * True only when the register exists and holds a nonzero value.
     */
    val useReturnSensor: Boolean get() {
        val data = device.holdingRegister("UseReturnSensor", true)
        val value = data?.value as? SignedRegisterValue
        return value != null && value.value != 0
    }

    /**
     * Returns the raw mode number, or 0 when the register is missing; this class gives no meaning
     * to the mode numbers.
     */
    val lagPumpMode: Int get() {
        val data = device.holdingRegister("LagPumpMode", true)
        val value = data?.value as? SignedRegisterValue
        if (value != null) {
            return value.value
        } else {
            return 0
        }
    }

    /**
     * Returns the raw sequence number, or 0 when the register is missing.
     */
    val boilerLeadLagSequence: Int get() {
        val data = device.holdingRegister("BoilerLeadLagSequence", true)
        val value = data?.value as? SignedRegisterValue
        if (value != null) {
            return value.value
        } else {
            return 0
        }
    }

    /**
     * True only when the register exists and holds a nonzero value.
     */
    val useBackupModulatingBoiler: Boolean get() {
        val data = device.holdingRegister("UseBackupModulatingBoiler", true)
        val value = data?.value as? SignedRegisterValue
        return value != null && value.value != 0
    }

    /**
     * Unlike the boolean getters, this returns the raw Int value, or 0 when the register is
     * missing, so callers must compare the number themselves.
     */
    val useSameProofBothPumps: Int get() {
        val data = device.holdingRegister("UseSameProofBothPumps", true)
        val value = data?.value as? SignedRegisterValue
        if (value != null) {
            return value.value
        } else {
            return 0
        }
    }

}
