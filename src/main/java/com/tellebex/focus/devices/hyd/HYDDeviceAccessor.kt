/*
 * Adapts the generic DeviceAccessor to an HYD device. It extends the base lists of override and
 * polled registers, builds status lines, checks ranges between related settings, chooses which
 * configuration screens to offer, and writes the clock and the schedule override through a
 * Connector. Most members read register values from device with holdingRegister or inputRegister
 * and turn them into text, flags, messages or SignedRegisterValue writes. The HeatpumpSequence
 * register steers the status labels, the validation rules and the configuration categories. Writes
 * first store each value with setHoldingRegister and then pass the same names to
 * writeHoldingRegisters. The occupancy override is read over the connector before its value is
 * read back from device.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.OccupancyOverridable
import com.tellebex.focus.devices.OccupancyOverrideState
import com.tellebex.focus.devices.shared.SharedCOMPortsConfig
import com.tellebex.focus.devices.shared.SharedCalendarConfig
import com.tellebex.focus.devices.shared.SharedCalibrationConfig
import com.tellebex.focus.devices.shared.SharedMathConfig
import com.tellebex.focus.devices.shared.SharedOtherConfig
import com.tellebex.focus.devices.shared.SharedSlaveListConfig
import com.tellebex.focus.devices.shared.SharedWeeklyRoutineConfig
import com.tellebex.focus.focus.Connector
import com.tellebex.focus.focus.HYDDevice
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.utilities.getFormattedStringValue
import com.tellebex.fusion.foundation.Date

/**
 * Wraps an HYDDevice handed to DeviceAccessor and also answers the OccupancyOverridable calls;
 * every member works through the inherited device.
 */
class HYDDeviceAccessor(device: HYDDevice) : DeviceAccessor(device), OccupancyOverridable {

    /**
     * Builds a new array on every access: the base list first, then 17 HYD override register names
     * in the order shown.
     */
    override val holdingRegistersForOverride: Array<String>
        get() {
            return super.holdingRegistersForOverride + arrayOf(
                "Pumps12Override",
                "CompressorOverride",
                "Valve1Override",
                "Valve2Override",
                "AuxiliaryHeatOverride",
                "Valve3Override",
                "ScheduleOverride",
                "Pump3ZonesOverride",
                "Pump4BoilerOverride",
                "Compressor1Override",
                "Compressor2Override",
                "Compressor1PumpsOverride",
                "Compressor2PumpsOverride",
                "DivertingValveOverride",
                "Pump3Override",
                "Pump4Override",
                "Pump5Override"
            )
        }

    /**
     * Takes the base polling list and sets unitQualifier on matching entries in place, so the
     * returned array holds the same register objects with changed qualifiers.
     */
    override val pollingRegisters: Array<PollingRegister>
        get() {
            val registers = super.pollingRegisters

            for (register in registers) {

                // Names not listed keep whatever qualifier they already had. DivertingValveState,
                // ReversingValveAction and ReversingValveState get REVERSE_VALVE, "Occupancy" gets
                // OCCUPANCY, and every other listed name gets ON_OFF.
                when (register.name) {
                    "Pumps12Action" -> register.unitQualifier = UnitQualifier.ON_OFF
                    "ProofPumps12" -> register.unitQualifier = UnitQualifier.ON_OFF
                    "Compressor1PumpsState" -> register.unitQualifier = UnitQualifier.ON_OFF
                    "ProofAuxiliary" -> register.unitQualifier = UnitQualifier.ON_OFF
                    "Pump3Request" -> register.unitQualifier = UnitQualifier.ON_OFF
                    "Pump3Action" -> register.unitQualifier = UnitQualifier.ON_OFF
                    "Pump1Proof" -> register.unitQualifier = UnitQualifier.ON_OFF
                    "Pump2Proof" -> register.unitQualifier = UnitQualifier.ON_OFF
                    "Pump3CalcState" -> register.unitQualifier = UnitQualifier.ON_OFF
                    "Pump5State" -> register.unitQualifier = UnitQualifier.ON_OFF
                    "Pump4Action" -> register.unitQualifier = UnitQualifier.ON_OFF
                    "Valve1Action" -> register.unitQualifier = UnitQualifier.ON_OFF
                    "Compressor1State" -> register.unitQualifier = UnitQualifier.ON_OFF
                    "DivertingValveState" -> register.unitQualifier = UnitQualifier.REVERSE_VALVE
                    "Compressor2State" -> register.unitQualifier = UnitQualifier.ON_OFF
                    "ProofPump3" -> register.unitQualifier = UnitQualifier.ON_OFF
                    "ProofPump4" -> register.unitQualifier = UnitQualifier.ON_OFF
                    "ReversingValveAction" -> register.unitQualifier = UnitQualifier.REVERSE_VALVE
                    "Valve2Action" -> register.unitQualifier = UnitQualifier.ON_OFF
                    "Occupancy" -> register.unitQualifier = UnitQualifier.OCCUPANCY
                    "Compressor2PumpsState" -> register.unitQualifier = UnitQualifier.ON_OFF
                    "ReversingValveState" -> register.unitQualifier = UnitQualifier.REVERSE_VALVE
                }
            }

            return registers
        }


    // Override
    override fun formattedStatusText(index: Int): String {
        // A negative index returns an empty string before any register is read.
        if (index < 0) {
            return ""
        }

        // Status lines are collected in a fixed order and the index picks one of them. A missing
        // register shifts the later lines up: if OutsideAirTemp is null, index 0 returns the first
        // tank line.
        var result: Array<String> = arrayOf()
        val app = MainApplication.instance!!

        // Outside Air Temp
        var data = device.inputRegister("OutsideAirTemp")
        if (data != null) {
            val format = app.getString(R.string.accessor_status_outsidetemperature)
            result += String.format(format, getFormattedStringValue(data))
        }

        // Unit Tank temps
        when (this.heatpumpSequence) {

            // Sequence values outside 0 to 5 add no tank lines. heatpumpSequence falls back to 0
            // when its register can't be read, so that case gets these hot and cold tank labels.
            0, 4 -> {

                data =
                    device.inputRegister("HotTankWaterTemp")
                if (data != null) {
                    val format = app.getString(R.string.accessor_status_hottank)
                    result += String.format(format, getFormattedStringValue(data))
                }

                data =
                    device.inputRegister("ColdTankWaterTemp")
                if (data != null) {
                    val format = app.getString(R.string.accessor_status_coldtank)
                    result += String.format(format, getFormattedStringValue(data))
                }
            }

            // Sequences 1 to 3 label HotTankWaterTemp as the single tank and add the main loop
            // supply temperature instead of the cold tank.
            1, 2, 3 -> {
                data =
                    device.inputRegister("HotTankWaterTemp")
                if (data != null) {
                    val format = app.getString(R.string.accessor_status_tanktemperature)
                    result += String.format(format, getFormattedStringValue(data))
                }

                data =
                    device.inputRegister("MainWaterLoopSupplyTemp")
                if (data != null) {
                    val format = app.getString(R.string.accessor_status_mainlooptemperature)
                    result += String.format(format, getFormattedStringValue(data))
                }
            }

            // Sequence 5 reads the same two tank registers as sequences 0 and 4 but labels them as
            // the buffer and domestic tanks.
            5 -> {
                data =
                    device.inputRegister("HotTankWaterTemp")
                if (data != null) {
                    val format = app.getString(R.string.accessor_status_buffertank)
                    result += String.format(format, getFormattedStringValue(data))
                }

                data =
                    device.inputRegister("ColdTankWaterTemp")
                if (data != null) {
                    val format = app.getString(R.string.accessor_status_domestictank)
                    result += String.format(format, getFormattedStringValue(data))
                }
            }
        }

        // Math
        val dispVarRegister = arrayOf<String>(
            "DisplayMath1Name",
            "DisplayMath2Name",
            "DisplayMath3Name",
            "DisplayMath4Name",
            "DisplayMath5Name"
        )
        // This array runs parallel to dispVarRegister: slot i takes its label from holding
        // register i and its value from input register i.
        val mathRegister = arrayOf<String>(
            "Math1",
            "Math2",
            "Math3",
            "Math4",
            "Math5"
        )

        // Only the first two enabled math slots are considered, whatever the index asked for.
        var displayCount = 0

        // showMath() reads DisplayMath live, and bit i of that register enables slot i.
        for ((i, display) in (this.showMath()).withIndex()) {
            if (display) {
                val mathNameData = device.holdingRegister(dispVarRegister[i], true)
                if (mathNameData != null) {
                    val mathData = device.inputRegister(mathRegister[i])
                    if (mathData != null) {
                        result += getFormattedStringValue(mathNameData) + ": " + getFormattedStringValue(
                            mathData
                        )
                    }
                }

                // An enabled slot is counted even when its name or value is missing. For example,
                // with bits 0, 2 and 3 set and Math1's name unreadable, the loop stops after Math3
                // and only the Math3 line is added.
                displayCount += 1

                if (displayCount == 2) {
                    break
                }
            }
        }

        // An index past the collected lines returns an empty string instead of throwing.
        return if (index >= result.size) "" else result[index]
    }


    // Override
    override fun setDate(connector: Connector, date: Date): Boolean {
        // Splits the date into Gregorian fields. Each field is force-unwrapped below, so any
        // component the calendar leaves null throws.
        val cal = com.tellebex.fusion.foundation.Calendar(com.tellebex.fusion.foundation.Calendar.Identifier.GREGORIAN)
        val components = cal.dateComponents(
            setOf(
                com.tellebex.fusion.foundation.Calendar.Component.YEAR,
                com.tellebex.fusion.foundation.Calendar.Component.MONTH,
                com.tellebex.fusion.foundation.Calendar.Component.DAY,
                com.tellebex.fusion.foundation.Calendar.Component.HOUR,
                com.tellebex.fusion.foundation.Calendar.Component.MINUTE,
                com.tellebex.fusion.foundation.Calendar.Component.SECOND,
                com.tellebex.fusion.foundation.Calendar.Component.WEEKDAY,
                com.tellebex.fusion.foundation.Calendar.Component.TIME_ZONE
            ), date
        )

        // Timezone
        val tz = components.timeZone!!
        // The time zone is stored as whole hours plus 12. For UTC−5, −18000 / 3600 = −5, which is
        // written as 7. Integer division truncates, so a −3:30 offset becomes −3 and is written as
        // 9.
        val tzValue = 12 + tz.secondsFromGMT() / 3600

        // Year
        val yearValue = components.year!! - 2000

        // Month
        val monthValue = components.month!!

        // Weekday
        val weekdayValue = components.weekday!! - 1

        // Day
        val dayValue = components.day!!

        // Hour
        val hourValue = components.hour!!

        // Minute
        val minuteValue = components.minute!!

        // Second
        val secondValue = components.second!!

        // Set registers
        device.setHoldingRegister(
            "TimeZone",
            SignedRegisterValue(tzValue)
        )

        // The year is written as an offset from 2000, so 2024 becomes 24. The month, day, hour,
        // minute and second pass through unchanged.
        device.setHoldingRegister(
            "TimeSetYear",
            SignedRegisterValue(yearValue)
        )

        device.setHoldingRegister(
            "TimeSetMonth",
            SignedRegisterValue(monthValue)
        )

        // The weekday is written one lower than the calendar component, so a component of 1 is
        // written as 0.
        device.setHoldingRegister(
            "TimeSetWeekday",
            SignedRegisterValue(weekdayValue)
        )

        device.setHoldingRegister(
            "TimeSetDay",
            SignedRegisterValue(dayValue)
        )

        device.setHoldingRegister(
            "TimeSetHours",
            SignedRegisterValue(hourValue)
        )

        device.setHoldingRegister(
            "TimeSetMinutes",
            SignedRegisterValue(minuteValue)
        )

        device.setHoldingRegister(
            "TimeSetSeconds",
            SignedRegisterValue(secondValue)
        )

        // Sends all eight staged registers in one call, passing false and an empty completion. The
        // method returns true below without waiting for this call or checking its result.
        device.writeHoldingRegisters(
            connector, arrayOf(
                "TimeZone",
                "TimeSetYear",
                "TimeSetMonth",
                "TimeSetWeekday",
                "TimeSetDay",
                "TimeSetHours",
                "TimeSetMinutes",
                "TimeSetSeconds"
            ), false, {})

        return true
    }


    // Override
    override fun validate(): Array<String> {
        // Starts from the DeviceAccessor checks, naming that supertype explicitly, and appends one
        // message for each HYD rule that fails.
        var result = super<DeviceAccessor>.validate()

        var min: SignedRegisterValue? = null
        var max: SignedRegisterValue? = null

        // Make sure HOT RETURN MIN < HOT RETURN MAX
        min = device.holdingRegister("HotReturnTempMin")?.value as? SignedRegisterValue
        // Each min/max check runs only when both registers exist as SignedRegisterValue. Equal
        // values also fail: a minimum of 40 with a maximum of 40 adds ve001.
        if (min != null) {
            max = device.holdingRegister("HotReturnTempMax")?.value as? SignedRegisterValue
            if (max != null) {
                if (min.value >= max.value) {
                    result += MainApplication.instance!!.getString(R.string.validation_hyd_ve001)
                }
            }
        }

        // Make sure HOT OUT MIN < HOT OUT MAX
        min = device.holdingRegister("HotOutTempMin")?.value as? SignedRegisterValue
        if (min != null) {
            max = device.holdingRegister("HotOutTempMax")?.value as? SignedRegisterValue
            if (max != null) {
                if (min.value >= max.value) {
                    result += MainApplication.instance!!.getString(R.string.validation_hyd_ve002)
                }
            }
        }

        // Cold loop stuff
        val sequence = device.holdingRegister("HeatpumpSequence")?.value as? SignedRegisterValue
        // When HeatpumpSequence is missing, only the two hot loop checks above have run.
        if (sequence != null) {
            val seq = sequence.value

            // Sequences 0 and 3 check the cold loop ranges. Every other sequence checks the pump 3
            // band instead.
            if ((seq == 0) || (seq == 3)) {
                // Make sure COLD RETURN MIN < COLD RETURN MAX
                min = device.holdingRegister("ColdReturnTempMin")?.value as? SignedRegisterValue
                if (min != null) {
                    max = device.holdingRegister("ColdReturnTempMax")?.value as? SignedRegisterValue
                    if (max != null) {
                        if (min.value >= max.value) {
                            result += MainApplication.instance!!.getString(R.string.validation_hyd_ve003)
                        }
                    }
                }

                // Make sure COLD OUT MIN < COLD OUT MAX
                min = device.holdingRegister("ColdOutTempMin")?.value as? SignedRegisterValue
                if (min != null) {
                    max = device.holdingRegister("ColdOutTempMax")?.value as? SignedRegisterValue
                    if (max != null) {
                        if (min.value >= max.value) {
                            result += MainApplication.instance!!.getString(R.string.validation_hyd_ve004)
                        }
                    }
                }
            } else {
                // Make sure MAIN PUMP range is valid
                val pump3Selection = device.holdingRegister("Pump3MathSelect")?.value as? SignedRegisterValue
                if (pump3Selection != null) {
                    // The pump 3 band is checked only when Pump3MathSelect is below 5 and the
                    // sequence is not 5.
                    if (pump3Selection.value < 5 && seq != 5) {
                        var setpoint: SignedRegisterValue? = null
                        var diff: SignedRegisterValue? = null

                        setpoint = device.holdingRegister("Pump3Setpoint")?.value as? SignedRegisterValue
                        // The band is setpoint ± differential / 2, using integer division, and at
                        // most one message results because of the else. Setpoint 5 with
                        // differential 10 gives 5 − 5 = 0, which adds ve005. Setpoint 90 with
                        // differential 21 gives 21 / 2 = 10, so the lower bound 80 passes and the
                        // upper bound 100 adds ve006.
                        if (setpoint != null) {
                            diff = device.holdingRegister("Pump3Differential")?.value as? SignedRegisterValue
                            if (diff != null) {
                                // Ensure the range stays between 0 and 100
                                if ((setpoint.value - (diff.value / 2)) <= 0) {
                                    result += MainApplication.instance!!.getString(R.string.validation_hyd_ve005)
                                }
                                else if ((setpoint.value + (diff.value / 2)) >= 100) {
                                    result += MainApplication.instance!!.getString(R.string.validation_hyd_ve006)
                                }
                            }
                        }
                    }
                }
            }

            // Sequence 0 also requires SupplyLimitCold to be below SupplyLimitHot. An equal or
            // larger cold limit adds ve007.
            if (seq == 0) {
                val supplyLimitCold =  device.holdingRegister("SupplyLimitCold")?.value as? SignedRegisterValue
                if (supplyLimitCold != null) {
                    val supplyLimitHot = device.holdingRegister("SupplyLimitHot")?.value as? SignedRegisterValue
                    if (supplyLimitHot != null) {
                        if (supplyLimitCold.value >= supplyLimitHot.value) {
                            result += MainApplication.instance!!.getString(R.string.validation_hyd_ve007)
                        }
                    }
                }

                // The outdoor cutoff comparison is skipped when softwareVersion is exactly 530.
                if (device.softwareVersion != 530) {
                    val outdoorTempCutoffCold = device.holdingRegister("OutTempColdCutoff")?.value as? SignedRegisterValue
                    if (outdoorTempCutoffCold != null) {
                        val outdoorTempCutoffHot = device.holdingRegister("OutTempHeatCutoff")?.value as? SignedRegisterValue
                        if (outdoorTempCutoffHot != null) {
                            if (outdoorTempCutoffCold.value >= outdoorTempCutoffHot.value) {
                                result += MainApplication.instance!!.getString(R.string.validation_hyd_ve008)
                            }
                        }
                    }

                }
            }
        }

        return result
    }


    // Override
    override fun configCategories(level: String, levelOrder: Array<String>): Array<ConfigCategory> {
        // Category order is Display, Hardware, Setpoints, Auxiliary heat, Calibration, Slave list,
        // Math, COM ports, Schedule, Calendar, Other. Setpoints, Schedule and Calendar are always
        // included; the rest need the advanced level.
        var result: Array<ConfigCategory> = arrayOf()

        // Computed once; isLevel decides whether the "AD" level is reached for the given level and
        // levelOrder.
        val allowAdvanced = isLevel("AD", level, levelOrder)

        if (allowAdvanced) {
            result += ConfigCategory(
                MainApplication.instance!!.getString(R.string.hyd_display),
                HYDDisplayConfig::class
            )

            result += ConfigCategory(
                MainApplication.instance!!.getString(R.string.hyd_hardware),
                HYDHardwareConfig::class
            )
        }

        // Setpoints
        result += ConfigCategory(
            MainApplication.instance!!.getString(R.string.hyd_setpoints),
            HYDSetpointsConfig::class
        )

        if (allowAdvanced) {

            // If HeatpumpSequence can't be read, Auxiliary heat is left out. Otherwise it is
            // offered for every sequence except 3 and 4.
            val sequence = device.holdingRegister("HeatpumpSequence")?.value as? SignedRegisterValue
            if (sequence != null) {
                if ((sequence.value != 3) &&
                    (sequence.value != 4)) {
                    result += ConfigCategory(
                        MainApplication.instance!!.getString(R.string.hyd_auxiliaryheat),
                        HYDAuxiliaryHeatConfig::class
                    )
                }
            }

            result += ConfigCategory(
                MainApplication.instance!!.getString(R.string.hyd_calibration),
                SharedCalibrationConfig::class
            )

            result += ConfigCategory(
                MainApplication.instance!!.getString(R.string.hyd_slavelist),
                SharedSlaveListConfig::class
            )

            result += ConfigCategory(
                MainApplication.instance!!.getString(R.string.hyd_math),
                SharedMathConfig::class
            )

            result += ConfigCategory(
                MainApplication.instance!!.getString(R.string.hyd_comports),
                SharedCOMPortsConfig::class
            )
        }

        // Schedule and Calendar are added at every level.
        result += ConfigCategory(
            MainApplication.instance!!.getString(R.string.hyd_schedule),
            SharedWeeklyRoutineConfig::class
        )

        result += ConfigCategory(
            MainApplication.instance!!.getString(R.string.hyd_calendar),
            SharedCalendarConfig::class
        )

        if (allowAdvanced) {
            result += ConfigCategory(
                MainApplication.instance!!.getString(R.string.hyd_other),
                SharedOtherConfig::class
            )
        }

        return result
    }


    /**
     * Reads HeatpumpSequence with true as the second argument, which showMath calls liveValue. A
     * missing register or a value of another type gives 0.
     */
    public val heatpumpSequence: Int
        get() {
            val sequence =
                device.holdingRegister("HeatpumpSequence", true)?.value as? SignedRegisterValue
            return sequence?.value ?: 0
        }


    /**
     * Turns the low five bits of DisplayMath into flags for Math1 to Math5. For example, a value
     * of 5 (binary 101) gives true, false, true, false, false. Higher bits are ignored.
     */
    public fun showMath(liveValue: Boolean = true): Array<Boolean> {
        var result: Array<Boolean> = arrayOf()
        val data =
            device.holdingRegister("DisplayMath", liveValue)?.value as? SignedRegisterValue
        if (data != null) {
            for (i in 0 until 5) {
                result += (data.value and (1 shl i)) != 0
            }
        } else {
            // An unreadable register yields five false entries, so callers always get an array of
            // length five.
            result = Array<Boolean>(5, init = { false })
        }
        return result
    }

    /**
     * Returns 0 when the register is missing or not a SignedRegisterValue.
     */
    public val numCompressorStages: Int get() {
        val rv = device.holdingRegister("NumCompressorStages", true)?.value as? SignedRegisterValue
        return rv?.value ?: 0
    }

    /**
     * Any nonzero value counts as true; a missing register gives false.
     */
    public val useLeadLagSequence: Boolean get() {
        val rv =
            device.holdingRegister("UseLeadLagSequence", true)?.value as? SignedRegisterValue
        return rv != null && rv.value != 0
    }

    /**
     * Returns 0 when the register is missing. validate instead reads this register without the
     * second argument.
     */
    public val pump3MathSelect: Int get() {
        val rv =
            device.holdingRegister("Pump3MathSelect", true)?.value as? SignedRegisterValue
        return rv?.value ?: 0
    }

    // Override
    override fun readOccupancyOverride(connector: Connector, completion: (OccupancyOverrideState?) -> Unit) {

        // Refreshes ScheduleOverride over the connector first, then reads the stored value back
        // inside the callback.
        device.readHoldingRegisters(connector, arrayOf("ScheduleOverride")) {
            error: Error? ->
            if (error != null) {

                // A read error reports null. An unreadable register value also reports null below.
                completion(null)
            } else {

                val data = device.holdingRegister("ScheduleOverride", true)
                val register = data?.value as? SignedRegisterValue

                if (register != null) {
                    // Only 0 and 1 map to OFF and ON. Every other value maps to AUTOMATIC,
                    // including the 255 that writeOccupancyOverride stores for AUTOMATIC.
                    val s = when(register.value) {
                        0 -> OccupancyOverrideState.OFF
                        1 -> OccupancyOverrideState.ON
                        else -> OccupancyOverrideState.AUTOMATIC
                    }
                    completion(s)
                } else {
                    completion(null)
                }
            }
        }
    }

    // Override
    override fun writeOccupancyOverride(
        connector: Connector,
        state: OccupancyOverrideState,
        completion: (Boolean) -> Unit
    ) {
        // The when is exhaustive over the three states, so adding a state to
        // OccupancyOverrideState requires a new branch here.
        val value: Int = when (state) {
            OccupancyOverrideState.OFF -> 0
            OccupancyOverrideState.ON -> 1
            OccupancyOverrideState.AUTOMATIC -> 255
        }

        device.setHoldingRegister(
            "ScheduleOverride",
            SignedRegisterValue(value)
        )

        // Completion is true exactly when the write reports no error.
        device.writeHoldingRegisters(
            connector,
            arrayOf("ScheduleOverride"),
            false
        ) {
            error ->
            if (error != null) {
                completion(false)
            } else {
                completion(true)
            }
        }
    }

}
