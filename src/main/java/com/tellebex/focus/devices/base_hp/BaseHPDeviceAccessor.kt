/*
 * Adapts a heat-pump device's named holding and input registers for the app. It extends the
 * parent's polling and override register lists, tags polled status registers with unit qualifiers,
 * builds status text lines, writes the clock, checks configuration values and picks which
 * configuration screens to offer. Every read goes through device.holdingRegister or
 * device.inputRegister, so results follow whatever values the device object holds; a missing or
 * wrongly typed register is skipped or falls back to 0 or false rather than throwing. Each write
 * stages its values with setHoldingRegister and then sends the register names with
 * writeHoldingRegisters and a callback object. Behaviour branches on whether the device is an
 * HPDevice or HPSDevice and on its hardware and software version numbers.
 */
package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.OccupancyOverridable
import com.tellebex.focus.devices.OccupancyOverrideState
import com.tellebex.focus.devices.shared.SharedBACnetConfig
import com.tellebex.focus.devices.shared.SharedCO2Config
import com.tellebex.focus.devices.shared.SharedCOMPortsConfig
import com.tellebex.focus.devices.shared.SharedCalendarConfig
import com.tellebex.focus.devices.shared.SharedCalibrationConfig
import com.tellebex.focus.devices.shared.SharedEconomizerConfig
import com.tellebex.focus.devices.shared.SharedFanConfig
import com.tellebex.focus.devices.shared.SharedGroupCodesConfig
import com.tellebex.focus.devices.shared.SharedLimitsConfig
import com.tellebex.focus.devices.shared.SharedMathConfig
import com.tellebex.focus.devices.shared.SharedOtherConfig
import com.tellebex.focus.devices.shared.SharedPressureConfig
import com.tellebex.focus.devices.shared.SharedPriorityConfig
import com.tellebex.focus.devices.shared.SharedSlaveListConfig
import com.tellebex.focus.devices.shared.SharedTemperatureConfig
import com.tellebex.focus.devices.shared.SharedWeeklyRoutineConfig
import com.tellebex.focus.focus.BaseHPDevice
import com.tellebex.focus.focus.Connector
import com.tellebex.focus.focus.HPDevice
import com.tellebex.focus.focus.HPSDevice
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.focus.UnsignedRegisterValue
import com.tellebex.focus.singletons.ConfigurationManager
import com.tellebex.focus.utilities.getFormattedStringValue
import com.tellebex.fusion.foundation.Calendar
import com.tellebex.fusion.foundation.Date

/**
 * The wrapped device is a BaseHPDevice, and many members also test whether it is an HPDevice or
 * HPSDevice. The occupancy override interface is served entirely through the single
 * ScheduleOverride holding register.
 */
class BaseHPDeviceAccessor(device: BaseHPDevice): DeviceAccessor(device),
    OccupancyOverridable {
    /**
     * Appends the three sensor display flags read by the show*TemperatureSensor getters after the
     * parent's registers, then adds DisplaySetup, which is included whichever subtype the device
     * is.
     */
    override val holdingRegistersToPoll: Array<String>
        get() {
            val holdingRegisters = arrayOf("DisplaySupTemp", "DisplayRetTemp", "DisplayOutTemp")
            return super.holdingRegistersToPoll + holdingRegisters + if (device is HPDevice) arrayOf("DisplaySetup") else arrayOf("DisplaySetup")
        }

    /**
     * Adds seven override registers after the parent's list, including ScheduleOverride, the
     * register used by readOccupancyOverride and writeOccupancyOverride.
     */
    override val holdingRegistersForOverride: Array<String>
        get() {
            val registers = arrayOf("CompressorOverride", "AnalogOut1Override", "FanOverride", "ScheduleOverride", "SystemOverride", "EconoOverride", "BypassOverride")
            return super.holdingRegistersForOverride + registers
        }

    /**
     * Gets the parent's polling registers and sets a unit qualifier on each one whose name matches
     * a known status register, so a given name always receives the same qualifier. Registers with
     * any other name keep whatever qualifier they already had, and the array obtained from the
     * parent is what gets returned.
     */
    override val pollingRegisters: Array<PollingRegister>
        get() {
            val registers = super.pollingRegisters

            // Binary status registers such as the compressors, fan, filter and alarm get ON_OFF,
            // while heat pump state, reversing valve and occupancy each get their own qualifier.
            registers.forEach {register ->
                when(register.name) {
                    "HeatpumpStatus" -> register.unitQualifier = UnitQualifier.HEAT_PUMP_STATE
                    "AuxiliaryHeating" -> register.unitQualifier = UnitQualifier.ON_OFF
                    "Compressor1" -> register.unitQualifier = UnitQualifier.ON_OFF
                    "Compressor2" -> register.unitQualifier = UnitQualifier.ON_OFF
                    "RevValve" -> register.unitQualifier = UnitQualifier.REVERSE_VALVE
                    "OccupancyStatus" -> register.unitQualifier = UnitQualifier.OCCUPANCY
                    "UnocOverrideStatus" -> register.unitQualifier = UnitQualifier.ON_OFF
                    "FanAction" -> register.unitQualifier = UnitQualifier.ON_OFF
                    "FilterState" -> register.unitQualifier = UnitQualifier.ON_OFF
                    "FanProof" -> register.unitQualifier = UnitQualifier.ON_OFF
                    "AlarmState" -> register.unitQualifier = UnitQualifier.ON_OFF
                    else -> {}
                }
            }

            return registers
        }

    /**
     * Builds the full list of available status lines on every call and returns the entry at index,
     * or an empty string when index is negative or past the end; e.g. if only two lines are built,
     * index 2 returns "". A line is added only when its register value is present, so a line's
     * position moves up when earlier lines are hidden or lack data.
     */
    override fun formattedStatusText(index: Int): String {
        if(index < 0) return ""

        var strings = arrayOf<String>()
        // The !! throws when the application instance has not been set, so this method needs the
        // application to be running.
        val context = MainApplication.instance!!

        // HPDevice lists up to three optional sensor temperatures and then up to two math items;
        // any other device lists zone temperature, setpoints, demand and, if enabled, supply
        // temperature.
        if(device is HPDevice) {
            if(showSupplyTemperatureSensor) {
                val data = device.inputRegister("SupplyTemp")
                if(data != null) {
                    strings += String.format(context.getString(R.string.accessor_status_supplytemperature), getFormattedStringValue(data))
                }
            }

            if(showReturnTemperatureSensor) {
                val data = device.inputRegister("ReturnTemp")
                if(data != null) {
                    strings += String.format(context.getString(R.string.accessor_status_returntemperature), getFormattedStringValue(data))
                }
            }

            if(showOutsideTemperatureSensor) {
                val data = device.inputRegister("OutsideTemp")
                if(data != null) {
                    strings += String.format(context.getString(R.string.accessor_status_outsidetemperature), getFormattedStringValue(data))
                }
            }

            // Parallel arrays: entry i pairs the register holding the display name with the
            // register holding the value for math item i+1.
            val displayMathRegisters = arrayOf("DisplayMath1Name", "DisplayMath2Name", "DisplayMath3Name", "DisplayMath4Name", "DisplayMath5Name")
            val mathRegisters = arrayOf("Math1", "Math2", "Math3", "Math4", "Math5")

            // Counts enabled math items, not lines actually added, so the loop stops after the
            // second enabled item even if one of them had no data. E.g. flags [false, true, true,
            // false, true] check items 2 and 3 and never reach item 5.
            var mathItemsCount = 0
            for(i in 0..4) {
                // showMath reads DisplayMath again on each iteration, and bit i of that register
                // enables item i+1.
                if(showMath()[i]) {
                    mathItemsCount++
                    val data = device.holdingRegister(displayMathRegisters[i], true)
                    if(data != null) {
                        val data2 = device.inputRegister(mathRegisters[i])
                        if(data2 != null) {
                            // Math lines are built as "name: value" from the two formatted
                            // registers, without a string resource.
                            strings += "${getFormattedStringValue(data)}: ${getFormattedStringValue(data2)}"
                        }
                    }

                    if(mathItemsCount == 2) break;
                }
            }
        }
        else {
            // Zone temperature is always attempted on non-HPDevice devices; no display flag gates
            // it.
            val data = device.inputRegister("ZoneTemp")
            if(data != null) {
                strings += String.format(context.getString(R.string.accessor_status_zonetemperature), getFormattedStringValue(data))
            }
            // The setpoints line needs both HeatSP and CoolSP and shows them as "heat - cool"; if
            // either is missing, no line is added and the later lines move up.
            val data2 = device.inputRegister("HeatSP")
            if(data2 != null) {
                val data3 = device.inputRegister("CoolSP")
                if(data3 != null) {
                    strings += String.format(context.getString(R.string.accessor_status_setpoints), getFormattedStringValue(data2) + " - " + getFormattedStringValue(data3))
                }
            }

            val data4 = device.inputRegister("Demand")
            if(data4 != null) {
                strings += String.format(context.getString(R.string.accessor_status_demand), getFormattedStringValue(data4))
            }

            if(showSupplyTemperatureSensor) {
                val data5 = device.inputRegister("SupplyTemp")
                if(data5 != null) {
                    strings += String.format(context.getString(R.string.accessor_status_supplytemperature), getFormattedStringValue(data5))
                }
            }
        }

        return if(index >= strings.size) {
            ""
        } else {
            strings[index]
        }
    }

    /**
     * Splits date into Gregorian components, including its time zone, stages them in the TimeZone
     * and TimeSet registers and writes all eight in one call with BaseHPSetDateCallback. Returns
     * true once the write call is made, without checking its result. Each !! throws if the
     * calendar leaves that component null.
     */
    override fun setDate(connector: Connector, date: Date): Boolean {
        val calendar = Calendar(Calendar.Identifier.GREGORIAN)
        val dateComponents = calendar.dateComponents(setOf(
            Calendar.Component.YEAR,
            Calendar.Component.MONTH,
            Calendar.Component.DAY,
            Calendar.Component.HOUR,
            Calendar.Component.MINUTE,
            Calendar.Component.SECOND,
            Calendar.Component.WEEKDAY,
            Calendar.Component.TIME_ZONE
        ), date)

        val timeZone = dateComponents.timeZone
        // Stores the whole-hour UTC offset plus 12, so any offset from -12 hours upward gives a
        // value of 0 or more; e.g. UTC-5 gives -18000/3600 = -5, then 7. Integer division drops
        // partial hours: +5:30 gives 19800/3600 = 5, then 17.
        val offset = (timeZone!!.secondsFromGMT() / 3600) + 12
        device.setHoldingRegister("TimeZone", SignedRegisterValue(offset))
        // The year is stored as years after 2000, and the weekday two lines down is the calendar's
        // weekday number minus one.
        device.setHoldingRegister("TimeSetYear", SignedRegisterValue(dateComponents.year!! - 2000))
        device.setHoldingRegister("TimeSetMonth", SignedRegisterValue(dateComponents.month!!))
        device.setHoldingRegister("TimeSetWeekday", SignedRegisterValue(dateComponents.weekday!! - 1))
        device.setHoldingRegister("TimeSetDay", SignedRegisterValue(dateComponents.day!!))
        device.setHoldingRegister("TimeSetHours", SignedRegisterValue(dateComponents.hour!!))
        device.setHoldingRegister("TimeSetMinutes", SignedRegisterValue(dateComponents.minute!!))
        device.setHoldingRegister("TimeSetSeconds", SignedRegisterValue(dateComponents.second!!))

        // These names must match the registers staged above: writeHoldingRegisters receives only
        // names, so the values have to be set on the device first.
        val registers = arrayOf("TimeZone", "TimeSetYear", "TimeSetMonth", "TimeSetWeekday", "TimeSetDay", "TimeSetHours", "TimeSetMinutes", "TimeSetSeconds")
        device.writeHoldingRegisters(connector, registers, false, BaseHPSetDateCallback)

        return true
    }

    /**
     * Starts from the parent's alerts and appends one localized message for each failed rule. Each
     * block reads its own registers and is silently skipped when any needed register is missing or
     * not a SignedRegisterValue. Within an else-if chain only the first failing rule reports, so
     * fixing one problem can reveal the next.
     */
    override fun validate(): Array<String> {
        var alerts = super.validate()

        // Prefix for analog output alerts; hardware version 30 and above uses the "Analog Output
        // 1" wording, older hardware "Output 5".
        val outputTitle = if (device.hardwareVersion >= 30) "Analog Output 1" else "Output 5"

        //validate occ 1 heat differential
        val heatDifferential1 = device.holdingRegister("HeatDiff1")?.value as? SignedRegisterValue
        // Half the differential, by integer division, must be at least 4; the band top SP + diff/2
        // must stay below 100; and SP must exceed diff/2. E.g. HeatDiff1 = 7 gives 3 < 4, so
        // ve001; SP 70 with diff 10 gives a top of 75, and 70 > 5, so no alert.
        if(heatDifferential1 != null) {
            val heatSetPoint1 = device.holdingRegister("HeatSP1")?.value as? SignedRegisterValue
            if(heatSetPoint1 != null) {
                if(heatDifferential1.value / 2 < 4) {
                    alerts += MainApplication.instance!!.getString(R.string.validation_bhp_ve001)
                }
                else if((heatSetPoint1.value + (heatDifferential1.value / 2)) >= 100)
                {
                    alerts += MainApplication.instance!!.getString(R.string.validation_bhp_ve002)
                }
                else if(heatSetPoint1.value <= (heatDifferential1.value / 2)) {
                    alerts += MainApplication.instance!!.getString(R.string.validation_bhp_ve003)
                }
            }
        }

        //validate heating stages and analog output 1
        val numberCompressors = device.holdingRegister("NumCompr")?.value as? SignedRegisterValue
        if(numberCompressors != null) {
            val function = device.holdingRegister("AnalogOutput1Function")?.value as? SignedRegisterValue
            if(function != null) {
                val numberCompressorsInt = numberCompressors.value
                val functionInt = function.value
                // With more than one compressor the second heating stage is checked; only with at
                // most one compressor is the analog output heating band checked, so the two never
                // both run.
                if(numberCompressorsInt > 1) {
                    //two compressors: validate second heating stage against the first
                    val heatDifferential1 = device.holdingRegister("HeatDiff1")?.value as? SignedRegisterValue
                    if(heatDifferential1 != null) {
                        val heatSetPoint1 = device.holdingRegister("HeatSP1")?.value as? SignedRegisterValue
                        if(heatSetPoint1 != null) {
                            val heatDifferential2 = device.holdingRegister("HeatDiff2")?.value as? SignedRegisterValue
                            if(heatDifferential2 != null) {
                                val heatSetPoint2 = device.holdingRegister("HeatSP2")?.value as? SignedRegisterValue
                                if(heatSetPoint2 != null) {
                                    //validate occ 2 differential
                                    if(heatDifferential2.value < 8) {
                                        alerts += MainApplication.instance!!.getString(R.string.validation_bhp_ve004)
                                    }
                                    else if(heatSetPoint2.value + (heatDifferential2.value / 2) > 99) {
                                        alerts += MainApplication.instance!!.getString(R.string.validation_bhp_ve005)
                                    }
                                    else if(heatSetPoint2.value <= (heatDifferential2.value / 2)) {
                                        alerts += MainApplication.instance!!.getString(R.string.validation_bhp_ve006)
                                    }
                                    else if(heatSetPoint1.value >= heatSetPoint2.value) {
                                        alerts += MainApplication.instance!!.getString(R.string.validation_bhp_ve007)
                                    }
                                    else if(heatSetPoint1.value + (heatDifferential1.value / 2) >= heatSetPoint2.value + (heatDifferential2.value / 2)) {
                                        alerts += MainApplication.instance!!.getString(R.string.validation_bhp_ve008)
                                    }
                                    else if(heatSetPoint1.value - (heatDifferential1.value / 2) >= heatSetPoint2.value - (heatDifferential2.value / 2)) {
                                        alerts += MainApplication.instance!!.getString(R.string.validation_bhp_ve009)
                                    }
                                }
                            }
                        }
                    }
                }
                else if(functionInt == 2 || functionInt == 3) {
                    //validate analog output 1 heating band
                    val perposortional = device.holdingRegister("AnalogOutput1HeatMode")?.value as? SignedRegisterValue
                    // AnalogOutput1HeatMode 0 treats the band as a differential added above the
                    // setpoint; any other value centres the band on the setpoint using half of it.
                    if(perposortional != null) {
                        val heatDifferential1 = device.holdingRegister("AnalogOutput1HeatBand")?.value as? SignedRegisterValue
                        if(heatDifferential1 != null) {
                            val heatSetPoint1 = device.holdingRegister("AnalogOutput1SP")?.value as? SignedRegisterValue
                            if(heatSetPoint1 != null) {
                                // E.g. mode 0, SP 95 and band 6 give 95 + 6 = 101 > 100, so ve011;
                                // a nonzero mode with SP 2 and band 4 gives 2 - 4/2 = 0 < 1, so
                                // ve014.
                                if(perposortional.value == 0) {
                                    //differential
                                    if(heatDifferential1.value < 5) {
                                        alerts += "$outputTitle: ${MainApplication.instance!!.getString(R.string.validation_bhp_ve010)}"
                                    }
                                    else if(heatSetPoint1.value + heatDifferential1.value > 100) {
                                        alerts += "$outputTitle: ${MainApplication.instance!!.getString(R.string.validation_bhp_ve011)}"
                                    }
                                }
                                else {
                                    if(heatDifferential1.value < 4) {
                                        alerts += "$outputTitle: ${MainApplication.instance!!.getString(R.string.validation_bhp_ve012)}"
                                    }
                                    else if(heatSetPoint1.value + (heatDifferential1.value / 2) >= 100) {
                                        alerts += "$outputTitle: ${MainApplication.instance!!.getString(R.string.validation_bhp_ve013)}"
                                    }
                                    else if(heatSetPoint1.value - (heatDifferential1.value / 2) < 1) {
                                        alerts += "$outputTitle: ${MainApplication.instance!!.getString(R.string.validation_bhp_ve014)}"
                                    }
                                }
                            }
                        }
                    }
                }

                //validate supply modulating limit against preheat setpoint
                if(functionInt == 1 || functionInt == 2) {
                    // Runs for output functions 1 and 2 whatever the compressor count; the
                    // modulating limit must be strictly above PreheatSP, so equal values alert.
                    val modulingLimit = device.holdingRegister("SupplyAnalogOutputModulatingLimit")?.value as? SignedRegisterValue
                    if(modulingLimit != null) {
                        val preHeatSP = device.holdingRegister("PreheatSP")?.value as? SignedRegisterValue
                        if(preHeatSP != null) {
                            if(modulingLimit.value <= preHeatSP.value) {
                                alerts += "$outputTitle: ${MainApplication.instance!!.getString(R.string.validation_bhp_ve015)}"
                            }
                        }
                    }
                }
            }
        }

        //validate return temperature limits
        run {
            // run confines each block's locals to that block. This pair alerts when
            // ReturnTempLimC1 is not strictly below ReturnTempLimC2.
            val returnTempLimC1 = device.holdingRegister("ReturnTempLimC1")?.value as? SignedRegisterValue
            if(returnTempLimC1 != null) {
                val returnTempLimC2 =
                    device.holdingRegister("ReturnTempLimC2")?.value as? SignedRegisterValue
                if(returnTempLimC2 != null) {
                    if(returnTempLimC1.value >= returnTempLimC2.value) {
                        alerts += MainApplication.instance!!.getString(R.string.validation_bhp_ve016)
                    }

                }
            }
        }

        //validate supply temperature limits
        run {
            // Reads SupplyCoolLimit first and SupplyTempLimFanStop second; ve017 is added when the
            // first value is not strictly greater than the second.
            val supplyTempLimFanStop = device.holdingRegister("SupplyCoolLimit")?.value as? SignedRegisterValue
            if(supplyTempLimFanStop != null) {
                val supplyCoolLimit = device.holdingRegister("SupplyTempLimFanStop")?.value as? SignedRegisterValue
                if(supplyCoolLimit != null) {
                    if(supplyTempLimFanStop.value <= supplyCoolLimit.value) {
                        alerts += MainApplication.instance!!.getString(R.string.validation_bhp_ve017)
                    }
                }
            }
        }

        //validate outside temperature limits
        run {
            // Outdoor limit C1 must be strictly below C2; equal values already alert.
            val outTempLims1 = device.holdingRegister("OutTempLimC1")?.value as? SignedRegisterValue
            if(outTempLims1 != null) {
                val outTempLims2 = device.holdingRegister("OutTempLimC2")?.value as? SignedRegisterValue
                if(outTempLims2 != null) {
                    if(outTempLims1.value >= outTempLims2.value) {
                        alerts += MainApplication.instance!!.getString(R.string.validation_bhp_ve018)
                    }
                }
            }
        }

        //validate unoccupied fan restart limits
        run {
            // The unoccupied fan restart low value must be strictly below the high value.
            val outTempLimsUnoc1 =
                device.holdingRegister("OutUnocFanRestartLo")?.value as? SignedRegisterValue
            if(outTempLimsUnoc1 != null) {
                val outTempLimsUnoc2 =
                    device.holdingRegister("OutUnocFanRestartHi")?.value as? SignedRegisterValue
                if(outTempLimsUnoc2 != null) {
                    if(outTempLimsUnoc1.value >= outTempLimsUnoc2.value) {
                        alerts += MainApplication.instance!!.getString(R.string.validation_bhp_ve019)
                    }
                }
            }
        }

        //validate occ 1 cooling staging
        val coolingDifferential = device.holdingRegister("CoolDiff1")?.value as? SignedRegisterValue
        // Occupied cooling stage 1 uses separate ifs rather than a chain, so one setting can raise
        // up to three alerts. E.g. CoolSP1 2 with CoolDiff1 6 gives 6/2 = 3 < 4 for ve020, and 3
        // >= 2 for ve022.
        if(coolingDifferential != null) {
            val coolingSetPoint = device.holdingRegister("CoolSP1")?.value as? SignedRegisterValue
            if(coolingSetPoint != null) {
                if(coolingDifferential.value / 2 < 4) {
                    alerts += MainApplication.instance!!.getString(R.string.validation_bhp_ve020)
                }

                if(coolingSetPoint.value + (coolingDifferential.value / 2) >= 100)
                {
                    alerts += MainApplication.instance!!.getString(R.string.validation_bhp_ve021)
                }

                if(coolingDifferential.value / 2 >= coolingSetPoint.value) {
                    alerts += MainApplication.instance!!.getString(R.string.validation_bhp_ve022)
                }

                val comprCount = device.holdingRegister("NumCompr")?.value as? SignedRegisterValue
                // Two-stage cooling applies only with more than one compressor. It reads CoolSP1
                // and CoolDiff1 again and, unlike heating stage 2, has no minimum differential
                // rule.
                if(comprCount != null && comprCount.value > 1) {
                    //validate 2 stage cooling
                    val coolingSetPoint1 = device.holdingRegister("CoolSP1")?.value as? SignedRegisterValue
                    if(coolingSetPoint1 != null) {
                        val coolingDifferential1 = device.holdingRegister("CoolDiff1")?.value as? SignedRegisterValue
                        if(coolingDifferential1 != null) {
                            val coolingSetPoint2 = device.holdingRegister("CoolSP2")?.value as? SignedRegisterValue
                            if(coolingSetPoint2 != null) {
                                val coolingDifferential2 = device.holdingRegister("CoolDiff2")?.value as? SignedRegisterValue
                                if(coolingDifferential2 != null) {
                                    // Stage 2's band must lie within 1..99, and its setpoint and
                                    // both band edges must be strictly above stage 1's; only the
                                    // first failing rule reports.
                                    if(coolingSetPoint2.value + (coolingDifferential2.value / 2) > 99) {
                                        alerts += MainApplication.instance!!.getString(R.string.validation_bhp_ve023)
                                    }
                                    else if(coolingSetPoint2.value - (coolingDifferential2.value / 2) < 1) {
                                        alerts += MainApplication.instance!!.getString(R.string.validation_bhp_ve024)
                                    }
                                    else if(coolingSetPoint1.value >= coolingSetPoint2.value) {
                                        alerts += MainApplication.instance!!.getString(R.string.validation_bhp_ve025)
                                    }
                                    else if(coolingSetPoint1.value + (coolingDifferential1.value/2) >= coolingSetPoint2.value + (coolingDifferential2.value/2)) {
                                        alerts += MainApplication.instance!!.getString(R.string.validation_bhp_ve026)
                                    }
                                    else if(coolingSetPoint1.value - (coolingDifferential1.value/2) >= coolingSetPoint2.value - (coolingDifferential2.value/2)) {
                                        alerts += MainApplication.instance!!.getString(R.string.validation_bhp_ve027)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        if(device is HPDevice)
        {
        }

        //validate setpoint limits
        run {
            // Runs only when DayCoolSP and DayHeatSP are both present; spDiff is their gap and
            // serves as the minimum spacing in several rules below. E.g. day setpoints 75 and 70
            // give 5, so MinCoolSP 72 with MinHeatSP 70 fails because 72 < 70 + 5.
            val dayCoolSP = device.holdingRegister("DayCoolSP")?.value as? SignedRegisterValue
            if(dayCoolSP != null) {
                val dayHeatSP = device.holdingRegister("DayHeatSP")?.value as? SignedRegisterValue
                if(dayHeatSP != null) {
                    var spDiff = dayCoolSP.value - dayHeatSP.value

                    val minCoolSP = device.holdingRegister("MinCoolSP")?.value as? SignedRegisterValue
                    val minHeatSP = device.holdingRegister("MinHeatSP")?.value as? SignedRegisterValue
                    val maxCoolSP = device.holdingRegister("MaxCoolSP")?.value as? SignedRegisterValue
                    val maxHeatSP = device.holdingRegister("MaxHeatSP")?.value as? SignedRegisterValue
                    val unocHeatSPLim = device.holdingRegister("UnocHeatSPLim")?.value as? SignedRegisterValue
                    val unocCoolSPLim = device.holdingRegister("UnocCoolSPLim")?.value as? SignedRegisterValue
                    val thermostatMin = device.holdingRegister("ThermostatMin")?.value as? SignedRegisterValue
                    val thermostatMax = device.holdingRegister("ThermostatMax")?.value as? SignedRegisterValue
                    val pressDiff = device.holdingRegister("PressDiff")?.value as? SignedRegisterValue
                    val pressSP = device.holdingRegister("PressSP")?.value as? SignedRegisterValue

                    //validate min cool sp
                    if(minCoolSP != null && minHeatSP != null) {
                        if(minCoolSP.value < minHeatSP.value + spDiff) {
                            alerts += MainApplication.instance!!.getString(R.string.validation_bhp_ve028)
                        }
                    }
                    else if(minCoolSP != null && maxCoolSP != null) {
                        if(minCoolSP.value > maxCoolSP.value) {
                            alerts += MainApplication.instance!!.getString(R.string.validation_bhp_ve029)
                        }
                    }
                    else if(maxHeatSP != null && minHeatSP != null) {
                        if(maxHeatSP.value < minHeatSP.value) {
                            alerts += MainApplication.instance!!.getString(R.string.validation_bhp_ve030)
                        }
                    }
                    else if(maxHeatSP != null && maxCoolSP != null) {
                        if(maxHeatSP.value > maxCoolSP.value - spDiff) {
                            alerts += MainApplication.instance!!.getString(R.string.validation_bhp_ve031)
                        }
                    }
                    else if(unocHeatSPLim != null && unocCoolSPLim != null) {
                        if(unocHeatSPLim.value + spDiff > unocCoolSPLim.value) {
                            alerts += MainApplication.instance!!.getString(R.string.validation_bhp_ve032)
                        }
                    }
                    else if(thermostatMin != null && thermostatMax != null) {
                        if(thermostatMin.value + spDiff > thermostatMax.value) {
                            alerts += MainApplication.instance!!.getString(R.string.validation_bhp_ve033)
                        }
                    }
                    else if(pressDiff != null && pressSP != null) {
                        if(pressDiff.value/2 > pressSP.value) {
                            alerts += MainApplication.instance!!.getString(R.string.validation_bhp_ve034)
                        }
                    }
                }
            }
        }

        // Every economizer rule below applies only when UseEcono is exactly 1; other nonzero
        // values skip them.
        val useEconomizer = device.holdingRegister("UseEcono")?.value as? SignedRegisterValue
        if(useEconomizer != null && useEconomizer.value == 1) {
            val economizerControlMode =
                device.holdingRegister("EconoControlMode")?.value as? SignedRegisterValue
            // In control mode 0, EconoProp plus EconoSP may be at most 100; e.g. 30 + 75 = 105
            // alerts.
            if(economizerControlMode != null && economizerControlMode.value == 0) {
                val economizerProp = device.holdingRegister("EconoProp")?.value as? SignedRegisterValue
                if(economizerProp != null) {
                    val economizerSetPoint =
                        device.holdingRegister("EconoSP")?.value as? SignedRegisterValue
                    if(economizerSetPoint != null) {
                        if(economizerProp.value + economizerSetPoint.value > 100) {
                            alerts += MainApplication.instance!!.getString(R.string.validation_bhp_ve035)
                        }
                    }
                }
            }

            //validate Dx cooling in economizer mode
            val economizerCompressorOK =
                device.holdingRegister("EconoComprOK")?.value as? SignedRegisterValue
            // When EconoComprOK is 1, the alternate cooling differential must be at least 4, its
            // band top at most 99, and its setpoint above half the differential.
            if(economizerCompressorOK != null && economizerCompressorOK.value == 1) {
                //dx cooling differential
                val coolAltDiff = device.holdingRegister("CoolAltDiff")?.value as? SignedRegisterValue
                if(coolAltDiff != null) {
                    val coolAltSP = device.holdingRegister("CoolAltSP")?.value as? SignedRegisterValue
                    if(coolAltSP != null) {
                        //differential
                        if(coolAltDiff.value < 4) {
                            alerts += MainApplication.instance!!.getString(R.string.validation_bhp_ve036)
                        }
                        else if(coolAltSP.value + (coolAltDiff.value / 2) > 99) {
                            alerts += MainApplication.instance!!.getString(R.string.validation_bhp_ve037)
                        }
                        else if(coolAltSP.value <= (coolAltDiff.value / 2)) {
                            alerts += MainApplication.instance!!.getString(R.string.validation_bhp_ve038)
                        }
                    }
                }
            }

            //outside low limit
            run {
                val economizerLowLimit = device.holdingRegister("EconoLimTemp")?.value as? SignedRegisterValue
                if(economizerLowLimit != null) {
                    //economizer max temperature must not be below the low limit
                    val economizerMaxTemp = device.holdingRegister("EconoMaxTemp")?.value as? SignedRegisterValue
                    if(economizerMaxTemp != null) {
                        // Equal max and low limit values pass this test and go on to the preheat
                        // check.
                        if(economizerMaxTemp.value < economizerLowLimit.value) {
                            alerts += MainApplication.instance!!.getString(R.string.validation_bhp_ve039)
                        }
                        else {
                            // Holds the EconoLimTemp value read above, which the preheat
                            // comparison below is made against.
                            val econoMaxTemp = economizerLowLimit.value

                            val outputFunction = device.holdingRegister("AnalogOutput1Function")?.value as? SignedRegisterValue
                            if(outputFunction != null) {
                                val preHeatLimit = device.holdingRegister("PreheatLowLimit")?.value as? SignedRegisterValue
                                if(preHeatLimit != null) {
                                    // Output functions 1 and 2 enable this check, the same pair
                                    // that enables the supply modulating limit rule.
                                    val dragAndDropThermostat = outputFunction.value == 1 || outputFunction.value == 2
                                    // True when PreheatLowLimit plus 200 exceeds the held value;
                                    // e.g. a preheat limit of 100 with a value of 250 gives 300 >
                                    // 250.
                                    val economizerSmall = (preHeatLimit.value + 200) > econoMaxTemp
                                    if(dragAndDropThermostat && economizerSmall) {
                                        // Only the message differs by unit system; the arithmetic
                                        // is the same for both.
                                        if(ConfigurationManager.useMetric) {
                                            alerts += MainApplication.instance!!.getString(R.string.validation_bhp_ve040)
                                        }
                                        else {
                                            alerts += MainApplication.instance!!.getString(R.string.validation_bhp_ve041)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Runs whatever the setpoint chain above did: alerts when integer PressDiff/2 exceeds
        // PressSP; e.g. PressDiff 9 and PressSP 3 give 4 > 3.
        val bypassDifferential = device.holdingRegister("PressDiff")?.value as? SignedRegisterValue
        if(bypassDifferential != null) {
            val bypassSP = device.holdingRegister("PressSP")?.value as? SignedRegisterValue
            if(bypassSP != null) {
                if(bypassDifferential.value / 2 > bypassSP.value) {
                    alerts += MainApplication.instance!!.getString(R.string.validation_bhp_ve042)
                }
            }
        }

        //validate vfd
        run {
            // The VFD maximum voltage must not be below the minimum; equal values pass.
            val maxVoltage = device.holdingRegister("VFDMaxVoltage")?.value as? SignedRegisterValue
            if(maxVoltage != null) {
                val minVoltage = device.holdingRegister("VFDMinVoltage")?.value as? SignedRegisterValue
                if(minVoltage != null) {
                    if(maxVoltage.value < minVoltage.value) {
                        alerts += MainApplication.instance!!.getString(R.string.validation_bhp_ve043)
                    }
                }
            }
        }

        return alerts
    }

    /**
     * Returns configuration categories in the order they are appended, each pairing a localized
     * title with a config class. Technician-only categories are mixed in with entries open at any
     * level, so zone, schedule and calendar can appear without technician access, and lower levels
     * get a shorter list for the same device.
     */
    override fun configCategories(level: String, levelOrder: Array<String>): Array<ConfigCategory> {
        var categories = arrayOf<ConfigCategory>()
        // isTechnician is the result of isLevel given "AD", the requested level and levelOrder.
        val isTechnician = isLevel("AD", level, levelOrder)

        if(isTechnician) {
            categories += ConfigCategory(MainApplication.instance!!.getString(R.string.basehp_display), BaseHPDisplayConfig::class)
            categories += ConfigCategory(MainApplication.instance!!.getString(R.string.basehp_fan), SharedFanConfig::class)
            categories += ConfigCategory(MainApplication.instance!!.getString(R.string.basehp_heatpump), BaseHPHeatpumpConfig::class)
            categories += ConfigCategory(MainApplication.instance!!.getString(R.string.basehp_heating), BaseHPHeatingConfig::class)
            categories += ConfigCategory(MainApplication.instance!!.getString(R.string.basehp_economizer), SharedEconomizerConfig::class)
            // The CO2 and pressure screens need hardware version 30 or higher.
            if (device.hardwareVersion >= 30) {
                categories += ConfigCategory(MainApplication.instance!!.getString(R.string.basehp_co2), SharedCO2Config::class)
                categories += ConfigCategory(MainApplication.instance!!.getString(R.string.basehp_pressure), SharedPressureConfig::class)
            }
        }

        // The zone screen is offered at any level, for an HPSDevice or for hardware version 30 and
        // above.
        if(device is HPSDevice || device.hardwareVersion >= 30) {
            categories += ConfigCategory(MainApplication.instance!!.getString(R.string.basehp_zone), SharedTemperatureConfig::class)
        }

        if(isTechnician) {
            categories += ConfigCategory(MainApplication.instance!!.getString(R.string.basehp_limits), SharedLimitsConfig::class)

            if(device is HPDevice) {
                categories += ConfigCategory(MainApplication.instance!!.getString(R.string.basehp_priority), SharedPriorityConfig::class)
            }

            categories += ConfigCategory(MainApplication.instance!!.getString(R.string.basehp_calibration), SharedCalibrationConfig::class)
            if(device is HPDevice) {
                categories += ConfigCategory(MainApplication.instance!!.getString(R.string.basehp_slavelist), SharedSlaveListConfig::class)
                categories += ConfigCategory(MainApplication.instance!!.getString(R.string.basehp_math), SharedMathConfig::class)
            }

            // Group codes: an HPDevice needs hardware 30 or higher, an HPSDevice software 731 or
            // higher.
            if((device is HPDevice && device.hardwareVersion >= 30) || (device is HPSDevice && device.softwareVersion >= 731)) {
                categories += ConfigCategory(MainApplication.instance!!.getString(R.string.basehp_groupcodes), SharedGroupCodesConfig::class)
            }
            categories += ConfigCategory(MainApplication.instance!!.getString(R.string.basehp_comports), SharedCOMPortsConfig::class)

            if(device is HPDevice && device.softwareVersion >= 500) {
                categories += ConfigCategory(MainApplication.instance!!.getString(R.string.basehp_bacnet), SharedBACnetConfig::class)
            }
        }

        // Schedule and calendar depend only on the two version numbers, not on level or device
        // subtype.
        if(device.softwareVersion >= 500 && device.hardwareVersion >= 30) {
            categories += ConfigCategory(MainApplication.instance!!.getString(R.string.basehp_schedule), SharedWeeklyRoutineConfig::class)
            categories += ConfigCategory(MainApplication.instance!!.getString(R.string.basehp_calendar), SharedCalendarConfig::class)
        }

        if(isTechnician && device is HPDevice) {
            categories += ConfigCategory(MainApplication.instance!!.getString(R.string.basehp_other), SharedOtherConfig::class)
        }

        return categories
    }

    /**
     * Each register-backed getter reads with true as the second argument, the same default
     * showMath uses. Flag getters like this one return true for any nonzero value, and false when
     * the register is missing or not a SignedRegisterValue.
     */
    val hasCO2: Boolean
        get() {
            val data = device.holdingRegister("UseCO2", true)
            return ((data?.value as? SignedRegisterValue)?.value ?: 0) != 0
        }

    val showOutsideTemperatureSensor: Boolean
        get() {
            val data = device.holdingRegister("DisplayOutTemp", true)
            return ((data?.value as? SignedRegisterValue)?.value ?: 0) != 0
        }

    val showReturnTemperatureSensor: Boolean
        get() {
            val data = device.holdingRegister("DisplayRetTemp", true)
            return ((data?.value as? SignedRegisterValue)?.value ?: 0) != 0
        }

    val showSupplyTemperatureSensor: Boolean
        get() {
            val data = device.holdingRegister("DisplaySupTemp", true)
            return ((data?.value as? SignedRegisterValue)?.value ?: 0) != 0
        }

    val showPressureSensor: Boolean
        get() {
            val data = device.holdingRegister("DisplayPress", true)
            return ((data?.value as? SignedRegisterValue)?.value ?: 0) != 0
        }

    val showFilter: Boolean
        get() {
            val data = device.holdingRegister("DisplayFilter", true)
            return ((data?.value as? SignedRegisterValue)?.value ?: 0) != 0
        }

    /**
     * Returns the raw DisplayBypassMode value, with 0 both for a stored zero and for a missing or
     * non-signed register.
     */
    val pressureControlMode: Int
        get() {
            val data = device.holdingRegister("DisplayBypassMode", true)
            return (data?.value as? SignedRegisterValue)?.value ?: 0
        }

    val hasEconomizer: Boolean
        get() {
            val data = device.holdingRegister("UseEcono", true)
            return ((data?.value as? SignedRegisterValue)?.value ?: 0) != 0
        }

    /**
     * Bit i of DisplayMath enables math item i+1; e.g. 5 (binary 101) gives [true, false, true,
     * false, false]. Always returns five entries, all false when the register is missing or not
     * signed, and bits above bit 4 are ignored. liveValue is passed as holdingRegister's second
     * argument.
     */
    fun showMath(liveValue: Boolean = true): Array<Boolean> {
        val data = device.holdingRegister("DisplayMath", liveValue)?.value as? SignedRegisterValue
            ?: return arrayOf(false, false, false, false, false)

        var displayMath = arrayOf<Boolean>()
        for(i in 0..4) {
            displayMath += (data.value and (1 shl i)) != 0
        }

        return displayMath
    }

    /**
     * This and the numeric getters below return the signed register value unchanged, and 0 when it
     * is missing or of another type.
     */
    val bypassRange: Int
        get() {
            val data = device.holdingRegister("BypassRange", true)
            return (data?.value as? SignedRegisterValue)?.value ?: 0
        }

    val bypassDirection: Int
        get() {
            val data = device.holdingRegister("DamperDir", true)
            return (data?.value as? SignedRegisterValue)?.value ?: 0
        }

    val minimumVFDVoltage: Int
        get() {
            val data = device.holdingRegister("VFDMinVoltage", true)
            return (data?.value as? SignedRegisterValue)?.value ?: 0
        }

    val maximumVFDVoltage: Int
        get() {
            val data = device.holdingRegister("VFDMaxVoltage", true)
            return (data?.value as? SignedRegisterValue)?.value ?: 0
        }

    val showAuxHeat: Boolean
        get() {
            val data = device.holdingRegister("DisplayShowAuxHeat", true)
            return ((data?.value as? SignedRegisterValue)?.value ?: 0) != 0
        }

    val input1Mode: Int
        get() {
            val data = device.holdingRegister("Input1Mode", true)
            return (data?.value as? SignedRegisterValue)?.value ?: 0
        }

    val input4Mode: Int
        get() {
            val data = device.holdingRegister("Input4Mode", true)
            return (data?.value as? SignedRegisterValue)?.value ?: 0
        }

    val reverseValveMode: Int
        get() {
            val data = device.holdingRegister("RevValveMode", true)
            return (data?.value as? SignedRegisterValue)?.value ?: 0
        }

    val numberOfCompressors: Int
        get() {
            val data = device.holdingRegister("NumCompr", true)
            return (data?.value as? SignedRegisterValue)?.value ?: 0
        }

    val analogOutput1Function: Int
        get() {
            val data = device.holdingRegister("AnalogOutput1Function", true)
            return (data?.value as? SignedRegisterValue)?.value ?: 0
        }

    val analogOutput1HeatMode: Int
        get() {
            val data = device.holdingRegister("AnalogOutput1HeatMode", true)
            return (data?.value as? SignedRegisterValue)?.value ?: 0
        }

    val econoControlMode: Int
        get() {
            val data = device.holdingRegister("EconoControlMode", true)
            return (data?.value as? SignedRegisterValue)?.value ?: 0
        }

    val addOn: Boolean
        get() {
            val data = device.holdingRegister("AddOn", true)
            return ((data?.value as? SignedRegisterValue)?.value ?: 0) != 0
        }

    /**
     * Reads an UnsignedRegisterValue, converts it to Int and keeps the low 16 bits, so results lie
     * in 0..65535; e.g. 0x1FFFF becomes 0xFFFF. Missing or signed values give 0.
     */
    val displaySetup: Int
        get() {
            val data = device.holdingRegister("DisplaySetup", true)
            return (data?.value as? UnsignedRegisterValue)?.value?.toInt()?.and(0xffff) ?: 0
        }

    val displayLowHertz: Int
        get() {
            val data = device.holdingRegister("DisplayLowHertz", true)
            return (data?.value as? UnsignedRegisterValue)?.value?.toInt()?.and(0xffff) ?: 0
        }

    val displayHighHertz: Int
        get() {
            val data = device.holdingRegister("DisplayHighHertz", true)
            return (data?.value as? UnsignedRegisterValue)?.value?.toInt()?.and(0xffff) ?: 0
        }

    /**
     * Reads only ScheduleOverride and hands the completion and this accessor to
     * BaseHPReadOccupancyOverrideCallback.
     */
    override fun readOccupancyOverride(connector: Connector, completion: (state: OccupancyOverrideState?) -> Unit) {
        device.readHoldingRegisters(connector, arrayOf("ScheduleOverride"), BaseHPReadOccupancyOverrideCallback(completion, this))
    }

    override fun writeOccupancyOverride(connector: Connector, state: OccupancyOverrideState, completion: (success: Boolean) -> Unit) {
        // The exhaustive when maps AUTOMATIC, OFF and ON to 0, 1 and 2; the value is staged before
        // the write because the write receives only the register name.
        val value = when(state) {
            OccupancyOverrideState.AUTOMATIC -> 0
            OccupancyOverrideState.OFF -> 1
            OccupancyOverrideState.ON -> 2
        }

        device.setHoldingRegister("ScheduleOverride", SignedRegisterValue(value))
        // The completion receives whether the write succeeded.
        device.writeHoldingRegisters(connector, arrayOf("ScheduleOverride"), false, BaseHPWriteOccupancyOverrideCallback(completion))
    }
}
