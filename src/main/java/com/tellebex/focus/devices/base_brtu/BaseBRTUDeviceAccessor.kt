/*
 * Presents a BRTU-family device to the rest of the app by layering model-specific behaviour over
 * DeviceAccessor. It adds registers to the poll and override lists, builds short status lines,
 * checks stored holding-register settings, picks which configuration screens to offer, and reads
 * or writes the occupancy override. Almost every method looks up holding or input registers on
 * `device` by name and casts the value to SignedRegisterValue (UnsignedRegisterValue for
 * DisplaySetup). A missing register or a value of another type makes the dependent check, line or
 * flag drop out silently instead of failing. Behaviour splits on whether `device` is a BRTUDevice
 * or a BRTUSDevice.
 */
package com.tellebex.focus.devices.base_brtu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.OccupancyOverridable
import com.tellebex.focus.devices.OccupancyOverrideState
import com.tellebex.focus.devices.shared.SharedCalibrationConfig
import com.tellebex.focus.devices.shared.SharedCOMPortsConfig
import com.tellebex.focus.devices.shared.SharedCoolingConfig
import com.tellebex.focus.devices.shared.SharedDehumidificationConfig
import com.tellebex.focus.devices.shared.SharedFanConfig
import com.tellebex.focus.devices.shared.SharedGroupCodesConfig
import com.tellebex.focus.devices.shared.SharedHeatingConfig
import com.tellebex.focus.devices.shared.SharedLimitsConfig
import com.tellebex.focus.devices.shared.SharedMathConfig
import com.tellebex.focus.devices.shared.SharedOtherConfig
import com.tellebex.focus.devices.shared.SharedPriorityConfig
import com.tellebex.focus.devices.shared.SharedSlaveListConfig
import com.tellebex.focus.devices.shared.SharedTemperatureConfig
import com.tellebex.focus.focus.BRTUDevice
import com.tellebex.focus.focus.BRTUSDevice
import com.tellebex.focus.focus.BaseBRTUDevice
import com.tellebex.focus.focus.Connector
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.focus.UnsignedRegisterValue
import com.tellebex.focus.utilities.formattedStringValue

/**
 * Each override below starts from the DeviceAccessor result and extends or adjusts it, so
 * base-class registers and messages are always kept.
 */
class BaseBRTUDeviceAccessor(device: BaseBRTUDevice): DeviceAccessor(device), OccupancyOverridable {

    //==============================================================================================
    // DeviceAccessor Overrides
    //==============================================================================================

    override val holdingRegistersToPoll: Array<String>
        get() =
            super.holdingRegistersToPoll +
                arrayOf(
                    "DisplaySupTemp",
                    "DisplayRetTemp",
                    "DisplayOutTemp",
                    "DisplaySetup")

    /**
     * Appends this model's override registers to the base list. ScheduleOverride is the same
     * register that the occupancy override read and write use at the end of the class.
     */
    override val holdingRegistersForOverride: Array<String>
        get() =
            super.holdingRegistersForOverride +
                arrayOf(
                    "Cool1Override",
                    "Cool2Override",
                    "Cool3Override",
                    "Cool4Override",
                    "Heat4Override",
                    "Heat5Override",
                    "FanOverride",
                    "ScheduleOverride",
                    "SystemOverride")

    /**
     * This changes the base class's PollingRegister objects in place and returns the same array.
     * Names not listed keep whatever unitQualifier the base class gave them.
     */
    override val pollingRegisters: Array<PollingRegister>
        get() =
            super.pollingRegisters.apply { forEach {

                // Matching is on the exact register name, so a renamed register silently loses its
                // qualifier.
                when(it.name) {

                    "Stage1Cooling",
                    "DehumidificationStatus",
                    "Stage4Cooling",
                    "Output4Heating",
                    "Stage2Cooling",
                    "UnocOverrideStatus",
                    "FanProof",
                    "FanStatus",
                    "Stage3Cooling" -> {
                        // Every name in this group is shown as on/off rather than as a number.
                        it.unitQualifier = UnitQualifier.ON_OFF
                    }

                    "Occupancy" -> {
                        // Only the Occupancy register receives the occupancy-style qualifier.
                        it.unitQualifier = UnitQualifier.OCCUPANCY
                    }
                }
            } }

    /**
     * Rebuilds the whole list of status lines on every call and returns the one at `index`, so
     * callers can step through indices until they get an empty string. Which lines exist depends
     * on the device subtype and on the live display flags. For example, a BRTUDevice showing
     * supply and return temperature with DisplayMath = 5 gives [supply, return, Math1, Math3], and
     * index 3 returns the Math3 line. A line is left out when any register it needs is missing,
     * which shifts the later lines down one index.
     */
    override fun formattedStatusText(index: Int): String {

        // A negative index would make the final array access throw, so it returns the empty string
        // early.
        if (index < 0) {
            return ""
        }

        // The `!!` makes this throw if the application instance has not been set.
        val context = MainApplication.instance!!
        var array = arrayOf<String>()

        // BRTUDevice shows sensor temperatures and math values. Every other BaseBRTUDevice takes
        // the else branch and shows zone temperature, setpoints, demand and, optionally, supply
        // temperature.
        if (device is BRTUDevice) {

            if (showSupplyTemperatureSensor) {
                device.inputRegister("SupplyTemp")?.let {
                    array += String.format(context.getString(R.string.accessor_status_supplytemperature), it.formattedStringValue)
                }
            }

            if (showReturnTemperatureSensor) {
                device.inputRegister("ReturnTemp")?.let {
                    array += String.format(context.getString(R.string.accessor_status_returntemperature), it.formattedStringValue)
                }
            }

            if (showOutsideTemperatureSensor) {
                device.inputRegister("OutsideTemp")?.let {
                    array += String.format(context.getString(R.string.accessor_status_outsidetemperature), it.formattedStringValue)
                }
            }

            // This array and valueRegisters are index-aligned with each other and with the five
            // flags from showMath(). Position i pairs a display name with its value.
            val nameRegisters =
                arrayOf(
                    "DisplayMath1Name",
                    "DisplayMath2Name",
                    "DisplayMath3Name",
                    "DisplayMath4Name",
                    "DisplayMath5Name")

            // The value comes from an input register, while its label comes from a holding
            // register.
            val valueRegisters =
                arrayOf(
                    "Math1",
                    "Math2",
                    "Math3",
                    "Math4",
                    "Math5")

            // Show at most two of the enabled math values
            var count = 0
            // The loop runs in Math1 to Math5 order, so when more than two are enabled, the two
            // lowest-numbered ones are chosen.
            for (i in 0 until 5) {

                // showMath() re-reads DisplayMath on each pass of the loop.
                if (showMath()[i]) {

                    // The count rises before the registers are looked up. An enabled math slot
                    // whose name or value register is missing still uses one of the two slots but
                    // adds no line.
                    count++

                    device.holdingRegister(nameRegisters[i], liveValue = true)?.let { name ->

                        device.inputRegister(valueRegisters[i])?.let { value ->
                            array += "${name.formattedStringValue}: ${value.formattedStringValue}"
                        }
                    }

                    // Stops after the second enabled math slot. With DisplayMath = 31, only Math1
                    // and Math2 are considered.
                    if (count == 2) {
                        break
                    }
                }
            }
        }
        else {

            // Zone temperature comes first on this branch, so it is index 0 whenever ZoneTemp
            // exists.
            device.inputRegister("ZoneTemp")?.let {
                array += String.format(context.getString(R.string.accessor_status_zonetemperature), it.formattedStringValue)
            }
            // The setpoint line appears only when both HeatSP and CoolSP exist, and is formatted
            // as "heat - cool".
            device.inputRegister("HeatSP")?.let { heatSp ->

                device.inputRegister("CoolSP")?.let {
                    array += String.format(context.getString(R.string.accessor_status_setpoints), "${heatSp.formattedStringValue} - ${it.formattedStringValue}")
                }
            }
            device.inputRegister("Demand")?.let {
                array += String.format(context.getString(R.string.accessor_status_demand), it.formattedStringValue)
            }
            if (showSupplyTemperatureSensor) {
                device.inputRegister("SupplyTemp")?.let {
                    array += String.format(context.getString(R.string.accessor_status_supplytemperature), it.formattedStringValue)
                }
            }
        }

        // An index past the lines that were built gives the empty string rather than an exception.
        if (index >= array.size) {
            return ""
        }

        return array[index]
    }

    /**
     * Returns the base-class messages followed by one localized message for each rule broken by
     * the stored holding-register values. An empty array means nothing was flagged. Each block is
     * independent, and a block is skipped entirely when any register it reads is absent or not
     * signed. Within an else-if chain, only the first broken rule in that chain is reported. All
     * halving of bands and differentials is integer division, so an odd value rounds down (13 / 2
     * = 6).
     */
    override fun validate(): Array<String> {

        var messages = super.validate()

        // Cooling Setpoints Validation
        (device.holdingRegister("CoolingMode")?.value as? SignedRegisterValue)?.let {

            // CoolingMode 1 to 4 sets how many cooling stages are checked: stage k's rules run
            // only when mode >= k. Any other mode, including 0 and 5, skips all setpoint checks in
            // this block.
            val mode = it.value
            if (mode in 1..4) {
                val cool1 = device.holdingRegister("Cool1SP")?.value as? SignedRegisterValue
                val cool1Band = device.holdingRegister("Cool1Band")?.value as? SignedRegisterValue
                val cool2 = device.holdingRegister("Cool2SP")?.value as? SignedRegisterValue
                val cool2Diff = device.holdingRegister("Cool2Diff")?.value as? SignedRegisterValue
                val cool3 = device.holdingRegister("Cool3SP")?.value as? SignedRegisterValue
                val cool3Diff = device.holdingRegister("Cool3Diff")?.value as? SignedRegisterValue
                val cool4 = device.holdingRegister("Cool4SP")?.value as? SignedRegisterValue
                val cool4Diff = device.holdingRegister("Cool4Diff")?.value as? SignedRegisterValue

                // All eight registers must be present even when mode 1 only uses Cool1SP and
                // Cool1Band. If any one is missing, the whole cooling block is skipped.
                if (cool1 != null && cool1Band != null && cool2 != null && cool2Diff != null
                    && cool3 != null && cool3Diff != null && cool4 != null && cool4Diff != null) {

                    val cool1Value = cool1.value
                    val cool2Value = cool2.value
                    val cool3Value = cool3.value
                    val cool4Value = cool4.value

                    val cool1BandValue = cool1Band.value
                    val cool2DiffValue = cool2Diff.value
                    val cool3DiffValue = cool3Diff.value
                    val cool4DiffValue = cool4Diff.value

                    // Cool 1 Validation
                    if (cool1Value < 5 || cool1Value > 95) {
                        // The setpoint must lie within 5..95 inclusive.
                        messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve001)
                    }

                    // The band must be at least 7.
                    if (cool1BandValue < 7) {
                        messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve002)
                    }
                    // The top of the band, setpoint + band/2, must stay below 100. Example:
                    // setpoint 94 with band 13 gives 94 + 6 = 100, which is flagged.
                    if (cool1Value + (cool1BandValue / 2) >= 100) {
                        messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve003)
                    }
                    // The bottom of the band must stay above zero. Example: setpoint 6 with band
                    // 12 gives 6 <= 6, which is flagged.
                    if (cool1Value <= (cool1BandValue / 2)) {
                        messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve004)
                    }

                    // Cool 2 Validation
                    if (mode >= 2) {
                        // Stage 2 repeats the stage 1 rules with its own message keys, using
                        // Cool2Diff as the band. Stages 3 and 4 below follow the same pattern.
                        if (cool2Value < 5 || cool2Value > 95) {
                            messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve005)
                        }

                        if (cool2DiffValue < 7) {
                            messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve006)
                        }
                        if (cool2Value + (cool2DiffValue / 2) >= 100) {
                            messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve007)
                        }
                        if (cool2Value <= (cool2DiffValue / 2)) {
                            messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve008)
                        }
                    }

                    // Cool 3 Validation
                    if (mode >= 3) {
                        if (cool3Value < 5 || cool3Value > 95) {
                            messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve009)
                        }

                        if (cool3DiffValue < 7) {
                            messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve010)
                        }
                        if (cool3Value + (cool3DiffValue / 2) >= 100) {
                            messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve011)
                        }
                        if (cool3Value <= (cool3DiffValue / 2)) {
                            messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve012)
                        }
                    }

                    // Cool 4 Validation
                    if (mode >= 4) {
                        if (cool4Value < 5 || cool4Value > 95) {
                            messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve013)
                        }

                        if (cool4DiffValue < 7) {
                            messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve014)
                        }
                        if (cool4Value + (cool4DiffValue / 2) >= 100) {
                            messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve015)
                        }
                        if (cool4Value <= (cool4DiffValue / 2)) {
                            messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve016)
                        }
                    }

                    // ======================================================
                    // INNER CHECK FOR COOLING VALUE
                    //=======================================================

                    if (mode >= 2) {
                        // Stage setpoints must rise strictly from one stage to the next. Equal
                        // setpoints are flagged.
                        if (cool2Value <= cool1Value) {
                            messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve017)
                        }
                    }

                    if (mode >= 3) {
                        if (cool3Value <= cool2Value) {
                            messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve018)
                        }
                    }

                    if (mode >= 4) {
                        if (cool4Value <= cool3Value) {
                            messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve019)
                        }
                    }

                    if (mode >= 2) {
                        // Upper band edges must also rise strictly. Example: 70 with band 10 gives
                        // 75, and 72 with diff 8 gives 76, so it passes. With diff 6 it gives 75,
                        // which is flagged.
                        if (cool1Value + (cool1BandValue / 2) >= (cool2Value + (cool2DiffValue / 2))) {
                            messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve020)
                        }
                    }

                    if (mode >= 3) {
                        if (cool2Value + (cool2DiffValue / 2) >= (cool3Value + (cool3DiffValue / 2))) {
                            messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve021)
                        }
                    }

                    if (mode >= 4) {
                        if (cool3Value + (cool3DiffValue / 2) >= (cool4Value + (cool4DiffValue / 2))) {
                            messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve022)
                        }
                    }

                    if (mode >= 2) {
                        // Lower band edges must rise strictly as well. With the same numbers, 65
                        // against 68 passes.
                        if (cool1Value - (cool1BandValue / 2) >= (cool2Value - (cool2DiffValue / 2))) {
                            messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve023)
                        }
                    }

                    if (mode >= 3) {
                        if (cool2Value - (cool2DiffValue / 2) >= (cool3Value - (cool3DiffValue / 2))) {
                            messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve024)
                        }
                    }

                    if (mode >= 4) {
                        if (cool3Value - (cool3DiffValue / 2) >= (cool4Value - (cool4DiffValue / 2))) {
                            messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve025)
                        }
                    }
                    //======================================================
                    //======================================================

                }
            }
        }

        // DO4 Function Validation
        (device.holdingRegister("DO4Function")?.value as? SignedRegisterValue)?.let {
            // These checks apply only when DO4Function is 2. The first test adds the full
            // differential, while the second uses half of it. Because of the else, at most one of
            // the two messages is reported.
            if (it.value == 2) {
                (device.holdingRegister("DO4SP")?.value as? SignedRegisterValue)?.let { do4ModSp ->
                    (device.holdingRegister("DO4Diff")?.value as? SignedRegisterValue)?.let { do4ModDiff ->
                        if (do4ModSp.value + do4ModDiff.value >= 100) {
                            messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve026)
                        }
                        else if (do4ModSp.value <= (do4ModDiff.value / 2)) {
                            messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve027)
                        }
                    }
                }
            }
        }

        // AO1 Function Validation
        (device.holdingRegister("AO1Function")?.value as? SignedRegisterValue)?.let {
            // All four AO1 registers must exist before any AO1 rule runs. The preheat comparison
            // further down also depends on them.
            val ao1Function = it
            (device.holdingRegister("AO1SP")?.value as? SignedRegisterValue)?.let {
                val ao1Sp = it
                (device.holdingRegister("AO1HeatMode")?.value as? SignedRegisterValue)?.let {
                    val ao1HeatMode = it
                    (device.holdingRegister("AO1HeatBand")?.value as? SignedRegisterValue)?.let {
                        val ao1HeatBand = it

                        val aoFunctionValue = ao1Function.value
                        val aoSpValue = ao1Sp.value
                        val aoHeatModeValue = ao1HeatMode.value
                        val aoHeatBandValue = ao1HeatBand.value

                        // AO1HeatMode 0 is the case that isAnalogOutput1Proportional reports as
                        // true. Here the band extends above the setpoint by its full width, and
                        // the sum may reach exactly 100.
                        if (aoHeatModeValue == 0) {
                            if (aoSpValue + aoHeatBandValue > 100) {
                                messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve028)
                            }
                            // In this mode the band must be at least 5.
                            if (aoHeatBandValue <= 4) {
                                messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve029)
                            }
                        }
                        else {
                            // Any other heat mode centres the band on the setpoint, so it needs at
                            // least 8, and its half-width edges must stay strictly inside 0..100.
                            if (aoHeatBandValue < 8) {
                                messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve030)
                            }
                            if (aoSpValue + (aoHeatBandValue / 2) >= 100) {
                                messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve031)
                            }
                            if (aoSpValue <= (aoHeatBandValue / 2)) {
                                messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve032)
                            }
                        }

                        // Only AO1 functions 1 and 2 require SupplyOut5ModLimit to be strictly
                        // above PreheatSP.
                        if (aoFunctionValue == 1 || aoFunctionValue == 2) {
                            (device.holdingRegister("PreheatSP")?.value as? SignedRegisterValue)?.let {
                                val preheatSp = it
                                (device.holdingRegister("SupplyOut5ModLimit")?.value as? SignedRegisterValue)?.let {
                                    val supplyOut5ModLimit = it
                                    if (supplyOut5ModLimit.value <= preheatSp.value) {
                                        messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve033)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Temperature Limit Cut Off Validation
        (device.holdingRegister("ReturnTempLimC1")?.value as? SignedRegisterValue)?.let {
            // The first return-temperature cut-off must be strictly below the second. Equal values
            // are flagged.
            val returnTempLimC1 = it
            (device.holdingRegister("ReturnTempLimC2")?.value as? SignedRegisterValue)?.let {
                val returnTempLimC2 = it
                if (returnTempLimC1.value >= returnTempLimC2.value) {
                    messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve034)
                }
            }
        }

        (device.holdingRegister("SupplyCoolLimit")?.value as? SignedRegisterValue)?.let {
            // In this pair the order is reversed: SupplyCoolLimit must be strictly above
            // SupplyTempLimFanStop.
            val supplyCoolLimit = it
            (device.holdingRegister("SupplyTempLimFanStop")?.value as? SignedRegisterValue)?.let {
                val supplyTempLimFanStop = it
                if (supplyCoolLimit.value <= supplyTempLimFanStop.value) {
                    messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve035)
                }
            }
        }

        (device.holdingRegister("OutTempLimC1")?.value as? SignedRegisterValue)?.let {
            // The outside-temperature cut-offs follow the same rule: the C1 value must be strictly
            // below C2.
            val outTempLimC1 = it
            (device.holdingRegister("OutTempLimC2")?.value as? SignedRegisterValue)?.let {
                val outTempLimC2 = it
                if (outTempLimC1.value >= outTempLimC2.value) {
                    messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve036)
                }
            }
        }

        (device.holdingRegister("OutUnocFanRestartLo")?.value as? SignedRegisterValue)?.let {
            // The low restart threshold must be strictly below the high one.
            val outUnocFanRestartLo = it
            (device.holdingRegister("OutUnocFanRestartHi")?.value as? SignedRegisterValue)?.let {
                val outUnocFanRestartHi = it
                if (outUnocFanRestartLo.value >= outUnocFanRestartHi.value) {
                    messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve037)
                }
            }
        }

        // Dehumidification Validation
        (device.holdingRegister("UseDehumidificationSequence")?.value as? SignedRegisterValue)?.let {
            val useDehumidificationSequence = it
            // Dehumidification settings are checked only when the sequence flag is exactly 1.
            if (useDehumidificationSequence.value == 1) {
                (device.holdingRegister("CoolingMode")?.value as? SignedRegisterValue)?.let {
                    val coolingMode = it
                    val coolingModeValue = coolingMode.value
                    // Every CoolingMode below 5, including 0 and negative values, checks stage 1.
                    // Modes 2 to 4 also check stage 2. Mode 5 has its own looser rule, and modes
                    // above 5 check nothing.
                    if (coolingModeValue < 5) {
                        (device.holdingRegister("DehumidCoolStage1Diff")?.value as? SignedRegisterValue)?.let {
                            val dehumidCoolStage1Diff = it
                            (device.holdingRegister("DehumidCoolStage1SP")?.value as? SignedRegisterValue)?.let {
                                val dehumidCoolStage1SP = it
                                // In this else-if chain only the first failure is reported. A
                                // differential below 8 hides any range problem.
                                if (dehumidCoolStage1Diff.value < 8) {
                                    messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve038)
                                }
                                else if (dehumidCoolStage1SP.value + (dehumidCoolStage1Diff.value / 2) > 99) {
                                    // The upper edge may reach 99 but not exceed it. The lower
                                    // edge below must be at least 1.
                                    messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve039)
                                }
                                else if (dehumidCoolStage1SP.value - (dehumidCoolStage1Diff.value / 2) < 1) {
                                    messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve040)
                                }
                            }
                        }

                        // This block is nested under the "< 5" branch, so it runs only for modes
                        // 2, 3 and 4. It is independent of the stage 1 chain above, so both chains
                        // can each add one message.
                        if (coolingModeValue > 1) {
                            (device.holdingRegister("DehumidCoolStage1Diff")?.value as? SignedRegisterValue)?.let {
                                val dehumidCoolStage1Diff = it.value
                                (device.holdingRegister("DehumidCoolStage1SP")?.value as? SignedRegisterValue)?.let {
                                    val dehumidCoolStage1SP = it.value
                                    (device.holdingRegister("DehumidCoolStage2Diff")?.value as? SignedRegisterValue)?.let {
                                        val dehumidCoolStage2Diff = it.value
                                        (device.holdingRegister("DehumidCoolStage2SP")?.value as? SignedRegisterValue)?.let {
                                            val dehumidCoolStage2SP = it.value
                                            // Stage 2 has no minimum-differential rule. Its checks
                                            // run in order (range, setpoint order, upper edges,
                                            // lower edges) and stop at the first failure.
                                            if (dehumidCoolStage2SP + (dehumidCoolStage2Diff / 2) > 99) {
                                                messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve041)
                                            }
                                            else if (dehumidCoolStage2SP - (dehumidCoolStage2Diff / 2) < 1) {
                                                messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve042)
                                            }
                                            else if (dehumidCoolStage1SP >= dehumidCoolStage2SP) {
                                                messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve043)
                                            }
                                            else if (dehumidCoolStage1SP + (dehumidCoolStage1Diff / 2) >= dehumidCoolStage2SP + (dehumidCoolStage2Diff / 2)) {
                                                messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve044)
                                            }
                                            else if (dehumidCoolStage1SP - (dehumidCoolStage1Diff / 2) >= dehumidCoolStage2SP - (dehumidCoolStage2Diff / 2)) {
                                                messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve045)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else if (coolingModeValue == 5) {
                        (device.holdingRegister("DehumidCoolStage1Diff")?.value as? SignedRegisterValue)?.let {
                            val dehumidCoolStage1Diff = it.value
                            (device.holdingRegister("DehumidCoolStage1SP")?.value as? SignedRegisterValue)?.let {
                                val coolStage1SP = it.value
                                // For mode 5, the upper edge limit is 100 instead of 99, and there
                                // is no lower-edge rule.
                                if (dehumidCoolStage1Diff < 8) {
                                    messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve046)
                                }
                                else if (coolStage1SP + (dehumidCoolStage1Diff / 2) > 100) {
                                    messages += MainApplication.instance!!.getString(R.string.validation_brtu_ve047)
                                }
                            }
                        }
                    }
                }
            }
        }

        return messages
    }

    /**
     * Returns the configuration categories in the order the calls append them. Nearly all of them
     * require the "AD" level as judged by isLevel against `levelOrder`. The zone category is the
     * exception and depends only on the device being a BRTUSDevice. At a lower level, a
     * BRTUSDevice therefore gets just [zone] and a BRTUDevice gets an empty array.
     */
    override open fun configCategories(level: String, levelOrder: Array<String>): Array<ConfigCategory> {

        val isAdLevel = isLevel("AD", level, levelOrder)
        var categories = arrayOf<ConfigCategory>()

        if (isAdLevel) {
            // The first four categories go to every device subtype at the AD level.
            categories += ConfigCategory(MainApplication.instance!!.getString(R.string.basebrtu_display), BaseBRTUDisplayConfig::class)
            categories += ConfigCategory(MainApplication.instance!!.getString(R.string.basebrtu_fan), SharedFanConfig::class)
            categories += ConfigCategory(MainApplication.instance!!.getString(R.string.basebrtu_cooling), SharedCoolingConfig::class)
            categories += ConfigCategory(MainApplication.instance!!.getString(R.string.basebrtu_heating), SharedHeatingConfig::class)

            // Dehumidification appears only for BRTUDevice, even though validate() checks
            // dehumidification registers on every subtype.
            if (device is BRTUDevice) {
                categories += ConfigCategory(MainApplication.instance!!.getString(R.string.basebrtu_dehumidification), SharedDehumidificationConfig::class)
            }
        }

        // This sits between the two AD-level blocks, so for a BRTUSDevice at AD level the zone
        // entry falls after heating and before limits.
        if (device is BRTUSDevice) {
            categories += ConfigCategory(MainApplication.instance!!.getString(R.string.basebrtu_zone), SharedTemperatureConfig::class)
        }

        if (isAdLevel) {

            categories += ConfigCategory(MainApplication.instance!!.getString(R.string.basebrtu_limits), SharedLimitsConfig::class)
            if (device is BRTUDevice) {
                // Priority, slave list, math and other are offered only for BRTUDevice.
                categories += ConfigCategory(MainApplication.instance!!.getString(R.string.basebrtu_priority), SharedPriorityConfig::class)
            }
            categories += ConfigCategory(MainApplication.instance!!.getString(R.string.basebrtu_calibration), SharedCalibrationConfig::class)
            if (device is BRTUDevice) {
                categories += ConfigCategory(MainApplication.instance!!.getString(R.string.basebrtu_slavelist), SharedSlaveListConfig::class)
                categories += ConfigCategory(MainApplication.instance!!.getString(R.string.basebrtu_math), SharedMathConfig::class)
            }
            // Group codes are offered only for a BRTUSDevice whose softwareVersion is 740 or
            // higher.
            if (device is BRTUSDevice && device.softwareVersion >= 740) {
                categories += ConfigCategory(MainApplication.instance!!.getString(R.string.basebrtu_groupcodes), SharedGroupCodesConfig::class)
            }
            // COM ports is the one AD-level category added unconditionally at the end.
            categories += ConfigCategory(MainApplication.instance!!.getString(R.string.basebrtu_comports), SharedCOMPortsConfig::class)
            if (device is BRTUDevice) {
                categories += ConfigCategory(MainApplication.instance!!.getString(R.string.basebrtu_other), SharedOtherConfig::class)
            }
        }

        return categories
    }

    //==============================================================================================
    // Convenience Calculated Properties
    //==============================================================================================

    val showOutsideTemperatureSensor: Boolean get() =
        (device.holdingRegister("DisplayOutTemp", liveValue = true)?.value as? SignedRegisterValue)?.let {
            // Each of these display flags is true for any non-zero register value. A missing or
            // non-signed register gives false, so the sensor line is hidden.
            it.value != 0
        } ?: false

    /**
     * Return-temperature display flag; it gates the ReturnTemp line in formattedStatusText.
     */
    val showReturnTemperatureSensor: Boolean get() =
        (device.holdingRegister("DisplayRetTemp", liveValue = true)?.value as? SignedRegisterValue)?.let {
            it.value != 0
        } ?: false

    /**
     * Supply-temperature display flag; both status branches use it to gate the SupplyTemp line.
     */
    val showSupplyTemperatureSensor: Boolean get() =
        (device.holdingRegister("DisplaySupTemp", liveValue = true)?.value as? SignedRegisterValue)?.let {
            it.value != 0
        } ?: false

    /**
     * Filter display flag. Its register is not in holdingRegistersToPoll, unlike the three sensor
     * flags above.
     */
    val showFilter: Boolean get() =
        (device.holdingRegister("DisplayFilter", liveValue = true)?.value as? SignedRegisterValue)?.let {
            it.value != 0
        } ?: false

    /**
     * Fan display flag. Like DisplayFilter, it is not added to the poll list here.
     */
    val showFan: Boolean get() =
        (device.holdingRegister("DisplayFan", liveValue = true)?.value as? SignedRegisterValue)?.let {
            it.value != 0
        } ?: false

    /**
     * Decodes DisplayMath as a bit mask and always returns exactly five flags, where bit i enables
     * Math(i+1). Example: a value of 5 (binary 101) gives [true, false, true, false, false]. Bits
     * above bit 4 are ignored.
     */
    fun showMath(liveValue: Boolean = true): Array<Boolean> {

        // This `return` exits showMath itself, not just the run block, so a missing or non-signed
        // register yields five false flags.
        val value = (device.holdingRegister("DisplayMath", liveValue)?.value as? SignedRegisterValue)?.value ?: run {
            return arrayOf(false, false, false, false, false)
        }

        var show = arrayOf<Boolean>()

        // One bit per math value
        (0 until 5).forEach {
            // `1 shl it` isolates bit `it`, and the flag is true when that bit is set in the
            // value.
            show += (((1 shl it) and value) != 0)
        }

        return show
    }

    /**
     * The int properties below all follow one pattern: the signed value of one holding register,
     * or 0 when the register is missing or has another type. As a result, a missing register
     * cannot be told apart from a stored 0.
     */
    val coolingMode: Int get() =
        device.holdingRegister("CoolingMode", liveValue = true)?.let {
            (it.value as? SignedRegisterValue)?.value ?: 0
        } ?: 0

    val isDigitalOutput4Active: Boolean get() =
        (device.holdingRegister("DO4Function", liveValue = true)?.value as? SignedRegisterValue)?.let {
            it.value != 0
        } ?: false

    val isAnalogOutput1Active: Boolean get() =
        (device.holdingRegister("AO1Function", liveValue = true)?.value as? SignedRegisterValue)?.let {
            it.value != 0
        } ?: false

    /**
     * True only when AO1HeatMode is exactly 0. A missing register gives false, so the
     * non-proportional case is reported when the value is unknown.
     */
    val isAnalogOutput1Proportional: Boolean get() =
        (device.holdingRegister("AO1HeatMode", liveValue = true)?.value as? SignedRegisterValue)?.let {
            it.value == 0
        } ?: false

    val analogOutput1Function: Int get() =
        device.holdingRegister("AO1Function", liveValue = true)?.let {
            (it.value as? SignedRegisterValue)?.value ?: 0
        } ?: 0

    val digitalOutput4Function: Int get() =
        device.holdingRegister("DO4Function", liveValue = true)?.let {
            (it.value as? SignedRegisterValue)?.value ?: 0
        } ?: 0

    /**
     * Despite the property name, this returns the value of the ConstCoolSeqEnabled register.
     */
    val controlMode: Int get() =
        device.holdingRegister("ConstCoolSeqEnabled", liveValue = true)?.let {
            (it.value as? SignedRegisterValue)?.value ?: 0
        } ?: 0

    val ao1FreezeProtectPos: Int get() =
        device.holdingRegister("AO1FreezeProtectPos", liveValue = true)?.let {
            (it.value as? SignedRegisterValue)?.value ?: 0
        } ?: 0

    /**
     * Unlike the properties, this lets the caller choose the liveValue flag passed to
     * holdingRegister.
     */
    fun digitalInputMode(liveValue: Boolean = true): Int =
        device.holdingRegister("DigitalInputMode", liveValue)?.let {
            (it.value as? SignedRegisterValue)?.value ?: 0
        } ?: 0

    val useDehumidificationSequence: Int get() =
        device.holdingRegister("UseDehumidificationSequence", liveValue = true)?.let {
            (it.value as? SignedRegisterValue)?.value ?: 0
        } ?: 0

    /**
     * This is the only register read here as an UnsignedRegisterValue and converted with toInt().
     * A signed value stored under this name would give 0.
     */
    val displaySetup: Int get() =
        device.holdingRegister("DisplaySetup", liveValue = true)?.let {
            (it.value as? UnsignedRegisterValue)?.value?.toInt() ?: 0
        } ?: 0

    //==============================================================================================
    // OccupancyOverridable Implementation
    //==============================================================================================

    override fun readOccupancyOverride(connector: Connector, completion: (state: OccupancyOverrideState?) -> Unit) {

        // Reads only the ScheduleOverride register. Turning the result into an
        // OccupancyOverrideState and calling `completion` is left to
        // BaseBRTUReadOccupancyOverrideCallback, which receives both the completion and this
        // accessor.
        device.readHoldingRegisters(connector, arrayOf("ScheduleOverride"), BaseBRTUReadOccupancyOverrideCallback(completion, this))
    }

    /**
     * The new value is set on `device` first, and then writeHoldingRegisters is called naming that
     * same register. `completion` is not called here but passed on inside
     * BaseBRTUWriteOccupancyOverrideCallback.
     */
    override fun writeOccupancyOverride(connector: Connector, state: OccupancyOverrideState, completion: (success: Boolean) -> Unit) {

        device.setHoldingRegister("ScheduleOverride",
            SignedRegisterValue(when (state) {

                // The state codes are AUTOMATIC = 0, OFF = 1 and ON = 2. Because this `when` is
                // used as a value, it must cover every enum constant, so adding a new
                // OccupancyOverrideState stops compilation until it is mapped here.
                OccupancyOverrideState.AUTOMATIC -> 0
                OccupancyOverrideState.OFF -> 1
                OccupancyOverrideState.ON -> 2
            })
        )

        // The written register name must match the one set just above and the one read in
        // readOccupancyOverride.
        device.writeHoldingRegisters(connector,
            arrayOf("ScheduleOverride"),
            false, BaseBRTUWriteOccupancyOverrideCallback(completion))
    }
}
