/*
 * Adapts a MUA device to the generic device accessor. It names the registers used for overrides
 * and polling, turns input registers into status lines and checks holding-register setpoints for
 * conflicting values. It also chooses which config screens appear, sets the device clock, and
 * reads and writes the schedule override. Most methods read the device's register values by name
 * and cast them to SignedRegisterValue, so a register that is missing or holds another value type
 * counts as absent. Writes take two steps: each value is first set on the device's register with
 * setHoldingRegister, then writeHoldingRegisters sends the named registers through the given
 * Connector and reports back in a callback.
 */
package com.tellebex.focus.devices.mua

import android.content.Context
import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.OccupancyOverridable
import com.tellebex.focus.devices.OccupancyOverrideState
import com.tellebex.focus.devices.shared.SharedCOMPortsConfig
import com.tellebex.focus.devices.shared.SharedCalendarConfig
import com.tellebex.focus.devices.shared.SharedCalibrationConfig
import com.tellebex.focus.devices.shared.SharedSlaveListConfig
import com.tellebex.focus.devices.shared.SharedTemperatureConfig
import com.tellebex.focus.devices.shared.SharedWeeklyRoutineConfig
import com.tellebex.focus.focus.Connector
import com.tellebex.focus.focus.MUADevice
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.getFormattedStringValue
import com.tellebex.fusion.foundation.Calendar
import com.tellebex.fusion.foundation.Date

class MUADeviceAccessor(device: MUADevice) : DeviceAccessor(device), OccupancyOverridable {

    /**
     * Adds eight MUA override registers to the end of the base class's list, so the base entries
     * keep their positions and come first.
     */
    override val holdingRegistersForOverride: Array<String> get() {
        return super.holdingRegistersForOverride + arrayOf(
            "AlarmOverride",
            "DamperOverride",
            "FanOverride",
            "VFDOverride",
            "CoolingOverride",
            "HeatAuthorizationOverride",
            "ModulatingHeatOverride",
            "ScheduleOverride"
        )
    }

    /**
     * Takes the base class's polling registers and sets a display qualifier on the entries whose
     * names match below. Entries with other names are returned unchanged. The qualifier is
     * assigned on the PollingRegister objects that super returned, and the same array is returned.
     */
    override val pollingRegisters: Array<PollingRegister> get() {
        val pollingRegisters = super.pollingRegisters
        for (pollingRegister in pollingRegisters) {
            // Occupancy, ReasonForLockoutMode and ActiveSeason each get their own qualifier; every
            // other listed name is shown as on or off.
            when (pollingRegister.name) {
                "ReasonForLockoutMode" -> pollingRegister.unitQualifier = UnitQualifier.LOCK_REASON

                "DamperOpenProof" -> pollingRegister.unitQualifier = UnitQualifier.ON_OFF
                "DischargeAirLimitTriggered" -> pollingRegister.unitQualifier = UnitQualifier.ON_OFF
                "HeatAuthorization" -> pollingRegister.unitQualifier = UnitQualifier.ON_OFF
                "DigitalInput1State" -> pollingRegister.unitQualifier = UnitQualifier.ON_OFF
                "DigitalInput2State" -> pollingRegister.unitQualifier = UnitQualifier.ON_OFF
                "FanDemand" -> pollingRegister.unitQualifier = UnitQualifier.ON_OFF
                "Occupancy" -> pollingRegister.unitQualifier = UnitQualifier.OCCUPANCY
                "FanProof" -> pollingRegister.unitQualifier = UnitQualifier.ON_OFF
                "AlarmState" -> pollingRegister.unitQualifier = UnitQualifier.ON_OFF
                "DamperDemand" -> pollingRegister.unitQualifier = UnitQualifier.ON_OFF
                "ActiveSeason" -> pollingRegister.unitQualifier = UnitQualifier.CURRENT_SEASON
            }
        }
        return pollingRegisters
    }

    /**
     * Returns one status line by position, or an empty string when the index is negative or past
     * the last line that could be built.
     */
    override fun formattedStatusText(index: Int): String {
        if (index < 0) {
            return ""
        }
        // Lines are appended in a fixed order: outside, discharge, zone, then demand. A register
        // that is missing is skipped, which moves every later line down by one. For example, with
        // no DischargeAirTemp register, index 1 returns the zone temperature and index 3 returns
        // an empty string.
        var statusArray = arrayOf<String>()
        val app = MainApplication.instance!!

        device.inputRegister("OutsideAirTemp")?.let {
            val format = app.getString(R.string.accessor_status_outsidetemperature)
            statusArray += String.format(format, getFormattedStringValue(it))
        }

        device.inputRegister("DischargeAirTemp")?.let {
            val format = app.getString(R.string.accessor_status_dischargetemperature)
            statusArray += String.format(format, getFormattedStringValue(it))
        }

        device.inputRegister("ZoneAirTemp")?.let {
            val format = app.getString(R.string.accessor_status_zonetemperature)
            statusArray += String.format(format, getFormattedStringValue(it))
        }

        // The demand line is filled from the Math1 input register.
        device.inputRegister("Math1")?.let {
            val format = app.getString(R.string.accessor_status_demand)
            statusArray += String.format(format, getFormattedStringValue(it))
        }

        // Only as many lines exist as registers were found, so this also covers the case where
        // none were found.
        if (index >= statusArray.size) {
            return ""
        }

        return statusArray[index]
    }

    /**
     * Keeps the base class's messages and appends one localized message for each MUA rule that
     * fails. A rule is only checked when every register it compares holds a SignedRegisterValue;
     * otherwise it is skipped without a message.
     */
    override fun validate(): Array<String> {
        var validation = super.validate()

        val defaultZoneCoolSetpoint = device.holdingRegister("DefaultZoneCoolSP")?.value as? SignedRegisterValue
        if (defaultZoneCoolSetpoint != null) {
            val defaultZoneHeatSetpoint = device.holdingRegister("DefaultZoneHeatSP")?.value as? SignedRegisterValue
            if (defaultZoneHeatSetpoint != null) {
                // The gap the default setpoints keep between cooling and heating. For example, a
                // default cool of 75 and a default heat of 70 give 5. The four rules below are
                // checked only when both defaults are present.
                val setpointDifferential = defaultZoneCoolSetpoint.value - defaultZoneHeatSetpoint.value
                val minimumZoneCoolSetpoint = device.holdingRegister("MinimumZoneCoolSP")?.value as? SignedRegisterValue
                val minimumZoneHeatSetpoint = device.holdingRegister("MinimumZoneHeatSP")?.value as? SignedRegisterValue
                val maximumZoneCoolSetpoint = device.holdingRegister("MaximumZoneCoolSP")?.value as? SignedRegisterValue
                val maximumZoneHeatSetpoint = device.holdingRegister("MaximumZoneHeatSP")?.value as? SignedRegisterValue

                // 0.VE.001
                if (minimumZoneCoolSetpoint != null &&
                    minimumZoneHeatSetpoint != null &&
                    minimumZoneCoolSetpoint.value < (setpointDifferential + minimumZoneHeatSetpoint.value)
                ) {
                    validation += MainApplication.instance!!.getString(R.string.validation_mua_ve001)
                }

                // 0.VE.002
                if (minimumZoneCoolSetpoint != null &&
                    maximumZoneCoolSetpoint != null &&
                    minimumZoneCoolSetpoint.value > maximumZoneCoolSetpoint.value
                ) {
                    validation += MainApplication.instance!!.getString(R.string.validation_mua_ve002)
                }

                // 0.VE.003
                if (maximumZoneHeatSetpoint != null &&
                    minimumZoneHeatSetpoint != null &&
                    maximumZoneHeatSetpoint.value < minimumZoneHeatSetpoint.value
                ) {
                    validation += MainApplication.instance!!.getString(R.string.validation_mua_ve003)
                }

                // 0.VE.004
                if (maximumZoneHeatSetpoint != null &&
                    maximumZoneCoolSetpoint != null &&
                    maximumZoneHeatSetpoint.value > (maximumZoneCoolSetpoint.value - setpointDifferential)
                ) {
                    validation += MainApplication.instance!!.getString(R.string.validation_mua_ve004)
                }
            }
        }

        // 0.VE.005
        val volumeSequenceType = device.holdingRegister("VolumeSequenceType")?.value as? SignedRegisterValue
        // The VFD voltage range is only checked when VolumeSequenceType is non-zero. Equal minimum
        // and maximum voltages pass.
        if (volumeSequenceType != null && volumeSequenceType.value != 0) {
            val minVoltage = device.holdingRegister("VFDMinVolts")?.value as? SignedRegisterValue
            val maxVoltage = device.holdingRegister("VFDMaxVolts")?.value as? SignedRegisterValue

            if (minVoltage != null && maxVoltage != null && minVoltage.value > maxVoltage.value) {
                validation += MainApplication.instance!!.getString(R.string.validation_mua_ve005)
            }
        }

        val controlHeatingBasedOnDemand = device.holdingRegister("ControlHeatingBasedOnDemand")?.value as? SignedRegisterValue
        // Any positive value turns demand-based heating on. A missing register counts as off,
        // which sends the check to the outside-temperature rule further down.
        val heatingDemandActive = controlHeatingBasedOnDemand != null && controlHeatingBasedOnDemand.value > 0
        if (heatingDemandActive) {
            val heatingDemandMin = device.holdingRegister("DemandScaleMin")?.value as? SignedRegisterValue
            val heatingDemandMid = device.holdingRegister("DemandScaleMid")?.value as? SignedRegisterValue
            val heatingDemandMax = device.holdingRegister("DemandScaleMax")?.value as? SignedRegisterValue
            val dischargeAirTempMin = device.holdingRegister("DischargeTempScaleMin")?.value as? SignedRegisterValue
            val dischargeAirTempMid = device.holdingRegister("DischargeTempScaleMid")?.value as? SignedRegisterValue
            val dischargeAirTempMax = device.holdingRegister("DischargeTempScaleMax")?.value as? SignedRegisterValue

            // 0.VE.006
            if (heatingDemandMin != null && heatingDemandMid != null && heatingDemandMin.value >= heatingDemandMid.value) {
                validation += MainApplication.instance!!.getString(R.string.validation_mua_ve006)
            }

            // 0.VE.007
            if (heatingDemandMin != null && heatingDemandMax != null && heatingDemandMin.value >= heatingDemandMax.value) {
                validation += MainApplication.instance!!.getString(R.string.validation_mua_ve007)
            }

            // 0.VE.008
            if (dischargeAirTempMin != null && dischargeAirTempMid != null && dischargeAirTempMin.value >= dischargeAirTempMid.value) {
                validation += MainApplication.instance!!.getString(R.string.validation_mua_ve008)
            }

            // 0.VE.009
            if (dischargeAirTempMid != null && dischargeAirTempMax != null && dischargeAirTempMid.value > dischargeAirTempMax.value) {
                validation += MainApplication.instance!!.getString(R.string.validation_mua_ve009)
            }
        }

        // 0.VE.010
        if (!heatingDemandActive) {
            val maxOutsideTemp = device.holdingRegister("OutsideTempScaleMax")?.value as? SignedRegisterValue
            val minOutsideTemp = device.holdingRegister("OutsideTempScaleMin")?.value as? SignedRegisterValue

            if (maxOutsideTemp != null && minOutsideTemp != null && maxOutsideTemp.value <= minOutsideTemp.value) {
                validation += MainApplication.instance!!.getString(R.string.validation_mua_ve010)
            }
        }

        // 0.VE.011
        // 0.VE.012
        val controlCoolingBasedOnDemand = device.holdingRegister("ControlCoolingBasedOnDemand")?.value as? SignedRegisterValue
        val coolingDemandActive = controlCoolingBasedOnDemand != null && controlCoolingBasedOnDemand.value > 0
        // Records whether the stage 2 checks ran, so that the VE.018 block below does not repeat
        // the same comparison.
        var coolingStagesActive = false

        if (coolingDemandActive) {
            val coolStage1Setpoint = device.holdingRegister("CoolStage1Setpoint")?.value as? SignedRegisterValue
            val coolStage1Differential = device.holdingRegister("CoolStage1Differential")?.value as? SignedRegisterValue

            // The differential is halved with integer division, so an odd differential rounds
            // down. For example, a setpoint of 98 with a differential of 5 gives 98 + 2 = 100,
            // which is above 99 and is flagged.
            if (coolStage1Setpoint != null && coolStage1Differential != null &&
                (coolStage1Setpoint.value + (coolStage1Differential.value / 2)) > 99
            ) {
                validation += MainApplication.instance!!.getString(R.string.validation_mua_ve011)
            }

            // Flags a stage 1 setpoint whose lower edge, the setpoint minus half the differential,
            // would be zero or below. For example, a setpoint of 2 with a differential of 4 gives
            // 2 >= 2.
            if (coolStage1Differential != null && coolStage1Setpoint != null &&
                (coolStage1Differential.value / 2) >= coolStage1Setpoint.value
            ) {
                validation += MainApplication.instance!!.getString(R.string.validation_mua_ve012)
            }

            // 0.VE.013
            // 0.VE.014
            // 0.VE.015
            // 0.VE.016
            // 0.VE.017
            val mechCoolingSetup = device.holdingRegister("MechCoolingSetup")?.value as? SignedRegisterValue
            // A MechCoolingSetup value above 1 turns on the stage 2 rules. The stage 1 registers
            // are read again here because the earlier values are out of scope.
            if (mechCoolingSetup != null && mechCoolingSetup.value > 1) {
                coolingStagesActive = true
                val coolStage2Setpoint = device.holdingRegister("CoolStage2Setpoint")?.value as? SignedRegisterValue
                val coolStage2Differential = device.holdingRegister("CoolStage2Differential")?.value as? SignedRegisterValue
                val coolStage1Setpoint = device.holdingRegister("CoolStage1Setpoint")?.value as? SignedRegisterValue
                val coolStage1Differential = device.holdingRegister("CoolStage1Differential")?.value as? SignedRegisterValue
                val coolStage1 = device.holdingRegister("CoolStage1OutEnableTemp")?.value as? SignedRegisterValue
                val coolStage2 = device.holdingRegister("CoolStage2OutEnableTemp")?.value as? SignedRegisterValue

                // Stage 2 must stay inside the same bounds as stage 1: its upper edge may be at
                // most 99 and its lower edge at least 1.
                if (coolStage2Setpoint != null && coolStage2Differential != null &&
                    (coolStage2Setpoint.value + (coolStage2Differential.value / 2)) > 99
                ) {
                    validation += MainApplication.instance!!.getString(R.string.validation_mua_ve013)
                }

                if (coolStage2Setpoint != null && coolStage2Differential != null &&
                    (coolStage2Setpoint.value - (coolStage2Differential.value / 2)) < 1
                ) {
                    validation += MainApplication.instance!!.getString(R.string.validation_mua_ve014)
                }

                if (coolStage1Setpoint != null && coolStage2Setpoint != null &&
                    coolStage1Setpoint.value >= coolStage2Setpoint.value
                ) {
                    validation += MainApplication.instance!!.getString(R.string.validation_mua_ve015)
                }

                // Stage 1's upper edge and lower edge must each lie strictly below the matching
                // edges of stage 2. For example, stage 1 at 70±2 and stage 2 at 74±2 pass, while
                // stage 2 at 72±2 fails both checks.
                if (coolStage1Setpoint != null && coolStage1Differential != null && coolStage2Setpoint != null && coolStage2Differential != null &&
                    (coolStage1Setpoint.value + (coolStage1Differential.value / 2)) >= (coolStage2Setpoint.value + (coolStage2Differential.value / 2))
                ) {
                    validation += MainApplication.instance!!.getString(R.string.validation_mua_ve016)
                }

                if (coolStage1Setpoint != null && coolStage1Differential != null && coolStage2Setpoint != null && coolStage2Differential != null &&
                    (coolStage1Setpoint.value - (coolStage1Differential.value / 2)) >= (coolStage2Setpoint.value - (coolStage2Differential.value / 2))
                ) {
                    validation += MainApplication.instance!!.getString(R.string.validation_mua_ve017)
                }

                // 0.VE.018
                if (coolStage1 != null && coolStage2 != null && coolStage1.value > coolStage2.value) {
                    validation += MainApplication.instance!!.getString(R.string.validation_mua_ve018)
                }
            }
        }

        // 0.VE.018
        if (!coolingStagesActive) {
            val mechCoolingSetup = device.holdingRegister("MechCoolingSetup")?.value as? SignedRegisterValue
            if (mechCoolingSetup != null && mechCoolingSetup.value > 1) {
                val coolStage1 = device.holdingRegister("CoolStage1OutEnableTemp")?.value as? SignedRegisterValue
                val coolStage2 = device.holdingRegister("CoolStage2OutEnableTemp")?.value as? SignedRegisterValue

                if (coolStage1 != null && coolStage2 != null && coolStage1.value > coolStage2.value) {
                    validation += MainApplication.instance!!.getString(R.string.validation_mua_ve018)
                }
            }
        }

        // 0.VE.018, checked regardless of the cooling setup
        val coolStage1OutEnableTemp = device.holdingRegister("CoolStage1OutEnableTemp")?.value as? SignedRegisterValue
        if (coolStage1OutEnableTemp != null) {
            val coolStage2OutEnableTemp = device.holdingRegister("CoolStage2OutEnableTemp")?.value as? SignedRegisterValue
            // The membership test keeps VE.018 from being listed twice when one of the branches
            // above has already added it.
            if (coolStage2OutEnableTemp != null && coolStage1OutEnableTemp.value > coolStage2OutEnableTemp.value &&
                MainApplication.instance!!.getString(R.string.validation_mua_ve018) !in validation
            ) {
                validation += MainApplication.instance!!.getString(R.string.validation_mua_ve018)
            }
        }

        return validation
    }

    /**
     * Builds the list of config screens in display order. The temperature screen is always
     * present. The admin-only screens appear only when isLevel reports "AD" for the given level
     * and order. The schedule and calendar screens depend only on the device's software version.
     */
    override fun configCategories(level: String, levelOrder: Array<String>): Array<DeviceAccessor.ConfigCategory> {
        val isAdmin = isLevel("AD", level, levelOrder)

        var configCategories = arrayOf<DeviceAccessor.ConfigCategory>()

        if (isAdmin) {
            // The hardware screen is placed first, ahead of temperature, so for admins it is the
            // first category shown.
            configCategories += ConfigCategory(MainApplication.instance!!.getString(R.string.mua_hardware), MUAHardwareConfig::class)
        }

        val app = MainApplication.instance!!

        configCategories += ConfigCategory(app.getString(R.string.mua_temperature), SharedTemperatureConfig::class)
        if (isAdmin) {
            configCategories += ConfigCategory(app.getString(R.string.mua_wintersequence), MUAWinterSequenceConfig::class)
            configCategories += ConfigCategory(app.getString(R.string.mua_summersequence), MUASummerSequenceConfig::class)
            val volumeType = device.holdingRegister("VolumeSequenceType")?.value as? SignedRegisterValue
            // The pressure/CO2 screen is shown only when VolumeSequenceType is exactly 2; any
            // other value, or a missing register, leaves it out.
            if (volumeType != null && volumeType.value == 2) {
                configCategories += ConfigCategory(app.getString(R.string.mua_pressureco2), MUAPressureCO2Config::class)
            }
            configCategories += ConfigCategory(app.getString(R.string.mua_limits), MUALimitsConfig::class)
            configCategories += ConfigCategory(app.getString(R.string.mua_calibration), SharedCalibrationConfig::class)
            configCategories += ConfigCategory(app.getString(R.string.mua_slavelist), SharedSlaveListConfig::class)
            configCategories += ConfigCategory(app.getString(R.string.mua_comports), SharedCOMPortsConfig::class)
        }
        // Schedule and calendar are offered to every level once softwareVersion reaches 550.
        if (device.softwareVersion >= 550) {
            configCategories += ConfigCategory(app.getString(R.string.mua_schedule), SharedWeeklyRoutineConfig::class)
            configCategories += ConfigCategory(app.getString(R.string.mua_calendar), SharedCalendarConfig::class)
        }

        return configCategories
    }

    /**
     * Splits the date into Gregorian parts and stores each part in its own holding register, then
     * sends all eight registers in one write. Each `!!` throws if the calendar returns no value
     * for that part.
     */
    override fun setDate(connector: Connector, date: Date): Boolean {
        val calendar = Calendar(Calendar.Identifier.GREGORIAN)
        val components = calendar.dateComponents(
            setOf(
                Calendar.Component.YEAR,
                Calendar.Component.MONTH,
                Calendar.Component.DAY,
                Calendar.Component.HOUR,
                Calendar.Component.MINUTE,
                Calendar.Component.SECOND,
                Calendar.Component.WEEKDAY,
                Calendar.Component.TIME_ZONE
            ),
            date
        )

        val timeZone = components.timeZone!!
        // Integer division truncates toward zero, so partial-hour offsets lose their minutes. For
        // example, +5:30 gives 19800 / 3600 = 5, stored as 17, and -3:30 gives -3, stored as 9.
        val hoursFromGMT = timeZone.secondsFromGMT() / 3600
        // The device stores the time zone offset shifted by 12 hours
        val timeZoneValue = hoursFromGMT + 12
        this.device.setHoldingRegister("TimeZone", SignedRegisterValue(timeZoneValue))

        val year = components.year!!
        // Only the years since 2000 are stored, so 2024 is written as 24.
        this.device.setHoldingRegister("TimeSetYear", SignedRegisterValue(year - 2000))

        val month = components.month!!
        this.device.setHoldingRegister("TimeSetMonth", SignedRegisterValue(month))

        val weekday = components.weekday!!
        // The weekday is stored one lower than the calendar gives it; for example, 1 becomes 0.
        this.device.setHoldingRegister("TimeSetWeekday", SignedRegisterValue(weekday - 1))

        val day = components.day!!
        this.device.setHoldingRegister("TimeSetDay", SignedRegisterValue(day))

        val hours = components.hour!!
        this.device.setHoldingRegister("TimeSetHours", SignedRegisterValue(hours))

        val minutes = components.minute!!
        this.device.setHoldingRegister("TimeSetMinutes", SignedRegisterValue(minutes))

        val seconds = components.second!!
        this.device.setHoldingRegister("TimeSetSeconds", SignedRegisterValue(seconds))

        // The register order here matches the order in which the values were set above. The
        // callback leaves the write result unused.
        this.device.writeHoldingRegisters(
            connector,
            arrayOf(
                "TimeZone",
                "TimeSetYear",
                "TimeSetMonth",
                "TimeSetWeekday",
                "TimeSetDay",
                "TimeSetHours",
                "TimeSetMinutes",
                "TimeSetSeconds"
            ),
            false
        ) { _ -> }

        // Returns true once the write has been started, without waiting for the callback.
        return true
    }

    /**
     * This and the getters below return the register's signed value, or 0 when the register is
     * missing or holds another value type. A stored 0 and an absent register therefore look the
     * same to callers.
     */
    val volumeSequenceType: Int get() {
        val holdingRegister = this.device.holdingRegister("VolumeSequenceType", true)
        if (holdingRegister?.value !is SignedRegisterValue) {
            return 0
        }
        val value = holdingRegister.value as SignedRegisterValue
        return value.value
    }

    val digitalOutput1DisplayMode: Int get() {
        val holdingRegister = this.device.holdingRegister("DO1DisplayMode", true)
        if (holdingRegister?.value !is SignedRegisterValue) {
            return 0
        }
        val value = holdingRegister.value as SignedRegisterValue
        return value.value
    }

    /**
     * Reads the same MechCoolingSetup register as mechCoolingSetup(), always with true as the
     * second argument.
     */
    val numberOfCoolingStages: Int get() {
        val holdingRegister = this.device.holdingRegister("MechCoolingSetup", true)
        if (holdingRegister?.value !is SignedRegisterValue) {
            return 0
        }
        val value = holdingRegister.value as SignedRegisterValue
        return value.value
    }

    val controlHeatingBasedOnDemand: Int get() {
        val holdingRegister = this.device.holdingRegister("ControlHeatingBasedOnDemand", true)
        if (holdingRegister?.value !is SignedRegisterValue) {
            return 0
        }
        val value = holdingRegister.value as SignedRegisterValue
        return value.value
    }

    val controlCoolingBasedOnDemand: Int get() {
        val holdingRegister = this.device.holdingRegister("ControlCoolingBasedOnDemand", true)
        if (holdingRegister?.value !is SignedRegisterValue) {
            return 0
        }
        val value = holdingRegister.value as SignedRegisterValue
        return value.value
    }

    /**
     * Same lookup as numberOfCoolingStages, except the caller chooses the second argument passed
     * to holdingRegister; the default is true.
     */
    fun mechCoolingSetup(liveValue: Boolean = true): Int {
        val holdingRegister = this.device.holdingRegister("MechCoolingSetup", liveValue)
        if (holdingRegister?.value !is SignedRegisterValue) {
            return 0
        }
        val value = holdingRegister.value as SignedRegisterValue
        return value.value
    }

    val vfdControlledByCO2: Int get() {
        val holdingRegister = this.device.holdingRegister("VFDControlledByCO2", true)
        if (holdingRegister?.value !is SignedRegisterValue) {
            return 0
        }
        val value = holdingRegister.value as SignedRegisterValue
        return value.value
    }

    /**
     * Reads ScheduleOverride from the device first, then reads the register's value once the read
     * completes. The completion receives null on a read error, on a missing or non-signed value,
     * or on any value other than 0, 1 or 255.
     */
    override fun readOccupancyOverride(connector: Connector, completion: (OccupancyOverrideState?) -> Unit) {
        this.device.readHoldingRegisters(connector, arrayOf("ScheduleOverride")) {
            error ->

            if (error != null) {
                completion(null)
                return@readHoldingRegisters
            }

            val holdingRegister = this.device.holdingRegister("ScheduleOverride", true)
            val value = holdingRegister?.value as? SignedRegisterValue
            if (value != null) {
                // Uses the same number mapping that writeOccupancyOverride writes, so a state
                // written there reads back as the same state.
                val occupancyOverrideState = when (value.value) {
                    0 -> OccupancyOverrideState.OFF
                    1 -> OccupancyOverrideState.ON
                    255 -> OccupancyOverrideState.AUTOMATIC
                    else -> null
                }

                completion(occupancyOverrideState)
            } else {
                completion(null)
            }
        }
    }

    /**
     * Sets ScheduleOverride from the state, with AUTOMATIC stored as 255, OFF as 0 and ON as 1,
     * then writes only that register. The completion receives true only when the write reports no
     * error.
     */
    override fun writeOccupancyOverride(
        connector: Connector,
        state: OccupancyOverrideState,
        completion: (Boolean) -> Unit
    ) {
        // The register must be set before the write, because writeHoldingRegisters sends the
        // values already held on the device's registers.
        this.device.setHoldingRegister(
            "ScheduleOverride",
            SignedRegisterValue(
                when (state) {
                    OccupancyOverrideState.AUTOMATIC -> 255
                    OccupancyOverrideState.OFF -> 0
                    OccupancyOverrideState.ON -> 1
                }
            )
        )

        this.device.writeHoldingRegisters(connector, arrayOf("ScheduleOverride"), false) {
            error ->

            if (error != null) {
                completion(false)
                return@writeHoldingRegisters
            }

            completion(true)
        }
    }

    /**
     * Readings shown by the visualiser: input registers, except the space temperature setpoint and
     * the reverse-acting flag of the analog output, which are holding registers.
     */
    val vfd get() = SignedRegisterWrapper(device, "VariableFreqDriveValue", true)
    /**
     * Each read of these properties builds a new wrapper.
     */
    val zoneTemp get() = SignedRegisterWrapper(device, "ZoneAirTemp", true)
    val spaceTemp get() = SignedRegisterWrapper(device, "SpaceTemp", true)
    val setpointSpaceTemp get() = SignedRegisterWrapper(device, "SpaceTempSetpoint")
    val reverseActing get() = SignedRegisterWrapper(device, "AnalogOut1ReverseActing")

    /**
     * Produces a single line made of the localized hardware-version label, a colon and the
     * device's hardwareVersion.
     */
    fun productNumberDescription(context: Context): String =
        "${context.getString(R.string.deviceconfig_device_hardwareversion)}: ${device.hardwareVersion}"

    /**
     * Produces the software-version label and the device's softwareVersion in the same form.
     */
    fun firmwareVersionDescription(context: Context): String =
        "${context.getString(R.string.deviceconfig_device_softwareversion)}: ${device.softwareVersion}"
}
