/*
 * Adapts the shared device accessor to a fan coil unit by reading and interpreting that device's
 * Modbus-style holding and input registers. Polling registers get display unit qualifiers by name,
 * status text lines are built on demand from whichever input registers exist, and configuration
 * holding registers are exposed as plain integers that fall back to 0. Validation checks valve
 * demand setpoint/band pairs and purge delays and adds localized messages to the base class's
 * list. Configuration categories are offered according to the caller's access level and the
 * device's hardware version, and all user-facing text comes from the application-wide
 * MainApplication instance.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.shared.SharedCOMPortsConfig
import com.tellebex.focus.devices.shared.SharedCalendarConfig
import com.tellebex.focus.devices.shared.SharedGroupCodesConfig
import com.tellebex.focus.devices.shared.SharedTemperatureConfig
import com.tellebex.focus.devices.shared.SharedWeeklyRoutineConfig
import com.tellebex.focus.focus.FCUDevice
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.utilities.getFormattedStringValue

class FCUDeviceAccessor(device: FCUDevice) : DeviceAccessor(device) {
    /**
     * A new array is built on every read: the base list followed by seven fan coil specific
     * override registers, so the base entries keep their positions and come first.
     */
    override val holdingRegistersForOverride: Array<String> get() {
        return super.holdingRegistersForOverride + arrayOf("ScheduleOverride", "FanOverride", "ReheatOverride", "TwoPipeValveOverride", "FourPipeHeatValveOverride", "FourPipeCoolValveOverride", "SystemModeUserOverride")
    }

    /**
     * Takes the base polling list and changes its entries in place. Only the names below get a
     * qualifier here; any other register keeps whatever the base class gave it.
     */
    override val pollingRegisters: Array<PollingRegister> get() {
        val registers = super.pollingRegisters
        registers.forEach {
            when(it.name) {
                "FanProof" -> {
                    // FanProof defaults to FAN_CALL and becomes FAN_CALL_TWO_SPEED only when
                    // FanSpeed reads exactly 1. If that register is absent or not a
                    // SignedRegisterValue, the default stays.
                    it.unitQualifier = UnitQualifier.FAN_CALL
                    // This lookup uses the one-argument holdingRegister call, while the fanSpeed
                    // getter below passes true, so the two may not read the same way.
                    var fanSpeed: SignedRegisterValue? = device.holdingRegister("FanSpeed")?.value as? SignedRegisterValue
                    if (fanSpeed != null && fanSpeed!!.value == 1) {
                        it.unitQualifier = UnitQualifier.FAN_CALL_TWO_SPEED
                    }
                }
                "FanCall" -> it.unitQualifier = UnitQualifier.ON_OFF
                "Occupancy" -> it.unitQualifier = UnitQualifier.OCCUPANCY
                "AlarmStatus" -> it.unitQualifier = UnitQualifier.ON_OFF
                "TwoPipeChngCntState" -> it.unitQualifier = UnitQualifier.ON_OFF
                "TwoPipePurgeStatus" -> it.unitQualifier = UnitQualifier.ON_OFF
                "TwoPipeTempMode" -> it.unitQualifier = UnitQualifier.PIPE_MODE
                "EmergHeatStatus" -> it.unitQualifier = UnitQualifier.ON_OFF
            }
        }
        return registers
    }

    /**
     * Statuses are collected in a fixed order: zone temperature, setpoints, demand, supply
     * temperature. A missing register is skipped rather than left as a blank slot, so index counts
     * only the lines that exist. For example, with no ZoneTemp, index 0 returns the setpoints
     * line.
     */
    override fun formattedStatusText(index: Int): String {
        if (index < 0) {
            return ""
        }

        var statuses: Array<String> = arrayOf()
        // The !! throws if the application instance has not been set, so this must not run before
        // the application is created.
        val app = MainApplication.instance!!
        var zoneTemperature = device.inputRegister("ZoneTemp")

        if (zoneTemperature != null) {
            statuses += app.getString(R.string.accessor_status_zonetemperature).format(getFormattedStringValue(zoneTemperature))
        }

        val zoneHeatSP = device.inputRegister("ZoneHeatSP")
        val zoneCoolSP = device.inputRegister("ZoneCoolSP")

        // The setpoints line appears only when both registers exist and reads as "heat - cool",
        // e.g. "20 - 24" placed into the resource format string.
        if ((zoneHeatSP != null) && (zoneCoolSP != null)) {
            val heatSPFormatted = getFormattedStringValue(zoneHeatSP)
            val coolSPFormatted = getFormattedStringValue(zoneCoolSP)
            val spFormatted = "$heatSPFormatted - $coolSPFormatted"
            statuses += app.getString(R.string.accessor_status_setpoints).format(spFormatted)
        }

        val demand = device.inputRegister("Demand")

        if (demand != null) {
            statuses += app.getString(R.string.accessor_status_demand).format(getFormattedStringValue(demand))
        }

        val supplyTemperature = device.inputRegister("SupplyTemp")

        if (supplyTemperature != null) {
            statuses += app.getString(R.string.accessor_status_supplytemperature).format(getFormattedStringValue(supplyTemperature))
        }

        // An index past the number of lines actually built returns an empty string, as a negative
        // index does, so callers can probe indices without bounds checks.
        if (index >= statuses.count()) {
            return ""
        }

        return statuses[index]
    }


    /**
     * This getter and the ten after it share one pattern. Each reads a holding register with the
     * flag true and returns its signed integer, or 0 when the register is missing or holds another
     * value type. A stored 0 therefore looks the same as an absent register.
     */
    val fanType: Int
        get() {
            val registerValue = device.holdingRegister("FanType", true)
            val value = registerValue?.value as? SignedRegisterValue

            if (value == null) {
                return 0
            }

            return value.value
        }

    val reheatMode: Int
        get() {
            val registerMode = device.holdingRegister("ReheatMode", true)
            val value = registerMode?.value as? SignedRegisterValue

            if (value == null) {
                return 0
            }

            return value.value
        }

    val systemType: Int
        get() {
            val registerSysType = device.holdingRegister("SystemType", true)
            val value = registerSysType?.value as? SignedRegisterValue

            if (value == null) {
                return 0
            }

            return value.value
        }

    val valveType: Int
        get() {
            val registerValveType = device.holdingRegister("ValveType", true)
            val value = registerValveType?.value as? SignedRegisterValue

            if (value == null) {
                return 0
            }

            return value.value
        }

    val inputProfile: Int
        get() {
            val registerInProfile = device.holdingRegister("InputProfile", true)
            val value = registerInProfile?.value as? SignedRegisterValue

            if (value == null) {
                return 0
            }

            return value.value
        }

    val valveEnablePurge: Int
        get() {
            val registerValvePrg = device.holdingRegister("ValveEnablePurge", true)?.value
            val value = registerValvePrg as? SignedRegisterValue

            if (value == null) {
                return 0
            }

            return value.value
        }

    val reheatOutputSelect: Int
        get() {
            val registerReheatOutputSelect = device.holdingRegister("ReheatOutputSelect", true)?.value
            val value = registerReheatOutputSelect as? SignedRegisterValue

            if (value == null) {
                return 0
            }

            return value.value
        }

    val fourPipeSensorDisplay: Int
        get() {
            val registerFourPipeSensorDisplay = device.holdingRegister("FourPipeSensorDisplay", true)?.value
            val value = registerFourPipeSensorDisplay as? SignedRegisterValue

            if (value == null) {
                return 0
            }

            return value.value
        }

    /**
     * Returns the same FanSpeed register that pollingRegisters uses to choose a two-speed fan
     * qualifier, though that code reads it without the true flag.
     */
    val fanSpeed: Int
        get() {
            val registerFanSpeed = device.holdingRegister("FanSpeed", true)?.value
            val value = registerFanSpeed as? SignedRegisterValue

            if (value == null) {
                return 0
            }

            return value.value
        }

    val changeoverType: Int
        get() {
            val registerChangeoverType = device.holdingRegister("ChangeoverType", true)?.value
            val value = registerChangeoverType as? SignedRegisterValue

            if (value == null) {
                return 0
            }

            return value.value
        }

    val valveMode: Int
        get() {
            val registerValveMode = device.holdingRegister("ValveMode", true)?.value
            val value =registerValveMode as? SignedRegisterValue

            if (value == null) {
                return 0
            }

            return value.value
        }

    /**
     * Appends to the base class's messages and never removes any. The valve demand checks run only
     * when both SystemType and ValveMode are present. The heat and cool pairs are checked
     * separately, and each needs both its setpoint and its band register.
     */
    override fun validate(): Array<String> {
        var messages = super.validate()

        val systemTypeRegValue = device.holdingRegister("SystemType")?.value
        val systemSetting = systemTypeRegValue as? SignedRegisterValue

        if (systemSetting != null) {
            val valveModeRegValue = device.holdingRegister("ValveMode")?.value
            val valveModeSetting = valveModeRegValue as? SignedRegisterValue

            if (valveModeSetting != null) {
                val valveDemHeatSetpointRegValue = device.holdingRegister("ValveDemHeatSP")?.value
                val valveDemHeatSetpoint = valveDemHeatSetpointRegValue as? SignedRegisterValue

                if (valveDemHeatSetpoint != null) {
                    val valveDemHeatBandRegValue = device.holdingRegister("ValveDemHeatBand")?.value
                    val valveDemHeatBand = valveDemHeatBandRegValue as? SignedRegisterValue

                    if (valveDemHeatBand != null) {
                        // With ValveMode 1 the band lies entirely above the setpoint. For example,
                        // setpoint 95 with band 10 reaches 105 and adds ve003, although each value
                        // is within its own range.
                        if (valveModeSetting.value == 1) {
                            if (valveDemHeatSetpoint.value < 0 || valveDemHeatSetpoint.value > 99) {
                                messages += MainApplication.instance!!.getString(R.string.validation_fcu_ve001)
                            }

                            if (valveDemHeatBand.value < 1 || valveDemHeatBand.value > 100) {
                                messages += MainApplication.instance!!.getString(R.string.validation_fcu_ve002)
                            }

                            if (valveDemHeatSetpoint.value + valveDemHeatBand.value > 100) {
                                messages += MainApplication.instance!!.getString(R.string.validation_fcu_ve003)
                            }
                        } else {
                            // In any other mode the band is centered on the setpoint, so half the
                            // band must fit on each side of 0..100. Integer division rounds the
                            // half down: setpoint 96 with band 10 gives 96+5=101 and adds ve006,
                            // while setpoint 3 with band 7 gives 3-3=0 and passes.
                            if (valveDemHeatSetpoint.value < 2 || valveDemHeatSetpoint.value > 98) {
                                messages += MainApplication.instance!!.getString(R.string.validation_fcu_ve004)
                            }

                            if (valveDemHeatBand.value < 4 || valveDemHeatBand.value > 100) {
                                messages += MainApplication.instance!!.getString(R.string.validation_fcu_ve005)
                            }

                            if (valveDemHeatSetpoint.value + valveDemHeatBand.value / 2 > 100) {
                                messages += MainApplication.instance!!.getString(R.string.validation_fcu_ve006)
                            }

                            if (valveDemHeatSetpoint.value - valveDemHeatBand.value / 2 < 0) {
                                messages += MainApplication.instance!!.getString(R.string.validation_fcu_ve007)
                            }
                        }
                    }
                }

                // The cool checks do not depend on the heat registers being present or valid. They
                // only need the SystemType and ValveMode values found above.
                val valveDemCoolSetpointRegValue = device.holdingRegister("ValveDemCoolSP")?.value
                val valveDemCoolSetpoint = valveDemCoolSetpointRegValue as? SignedRegisterValue

                if (valveDemCoolSetpoint != null) {
                    val valveDemCoolBandRegValue = device.holdingRegister("ValveDemCoolBand")?.value
                    val valveDemCoolBand = valveDemCoolBandRegValue as? SignedRegisterValue

                    if (valveDemCoolBand != null) {
                        // Unlike heat, cool uses the one-sided band only when the hardware version
                        // is at least 30 or SystemType is not 1. On older hardware with SystemType
                        // 1, ValveMode 1 still gets the centered rules. For example, setpoint 0
                        // with band 10 then adds both ve011 and ve014.
                        if (valveModeSetting.value == 1 && (device.hardwareVersion >= 30 || systemSetting.value != 1)) {
                            if (valveDemCoolSetpoint.value < 0 || valveDemCoolSetpoint.value > 99) {
                                messages += MainApplication.instance!!.getString(R.string.validation_fcu_ve008)
                            }

                            if (valveDemCoolBand.value < 1 || valveDemCoolBand.value > 100) {
                                messages += MainApplication.instance!!.getString(R.string.validation_fcu_ve009)
                            }

                            if (valveDemCoolSetpoint.value + valveDemCoolBand.value > 100) {
                                messages += MainApplication.instance!!.getString(R.string.validation_fcu_ve010)
                            }
                        } else {
                            if (valveDemCoolSetpoint.value < 2 || valveDemCoolSetpoint.value > 98) {
                                messages += MainApplication.instance!!.getString(R.string.validation_fcu_ve011)
                            }

                            if (valveDemCoolBand.value < 4 || valveDemCoolBand.value > 100) {
                                messages += MainApplication.instance!!.getString(R.string.validation_fcu_ve012)
                            }

                            if (valveDemCoolSetpoint.value + valveDemCoolBand.value / 2 > 100) {
                                messages += MainApplication.instance!!.getString(R.string.validation_fcu_ve013)
                            }

                            if (valveDemCoolSetpoint.value - valveDemCoolBand.value / 2 < 0) {
                                messages += MainApplication.instance!!.getString(R.string.validation_fcu_ve014)
                            }
                        }
                    }
                }
            }
        }

        // Validate Purge Settings
        // Valve Min Purge Delay is in Seconds, Max Purge Delay is in Minutes
        // Therefore, convert Max Purge Delay to Seconds
        val minPurgeDelayRegValue = device.holdingRegister("ValveMinPurgeDelay")?.value
        // The purge check runs whether or not the valve demand checks above ran. It needs both
        // delay registers and is skipped silently if either is missing.
        val minPurgeDelay = minPurgeDelayRegValue as? SignedRegisterValue
        if (minPurgeDelay != null) {
            val maxPurgeDelayRegValue = device.holdingRegister("ValveMaxPurgeDelay")?.value
            val maxPurgeDelay =  maxPurgeDelayRegValue as? SignedRegisterValue
            if (maxPurgeDelay != null) {
                // Multiplying by 60 puts both delays in seconds. A minimum of 300 with a maximum
                // of 4 (240 s) adds ve015, while a maximum of 5 (300 s) passes because equal
                // values are allowed.
                if (minPurgeDelay.value > (maxPurgeDelay.value * 60)) {
                    messages += MainApplication.instance!!.getString(R.string.validation_fcu_ve015)
                }
            }
        }

        return messages
    }

    /**
     * Categories are returned in the order they are added, and each pairs a localized title with
     * the config screen class to open. An empty array results when neither condition below holds.
     */
    override fun configCategories(level: String, levelOrder: Array<String>): Array<ConfigCategory> {
        var categories: Array<ConfigCategory> = arrayOf()

        // The nine core categories are offered only when isLevel accepts "AD" for the given level
        // and level order.
        if (isLevel("AD", level, levelOrder)) {
            with(MainApplication.instance!!) {
                categories += ConfigCategory(getString(R.string.fcu_hardware), FCUHardwareConfig::class)
                categories += ConfigCategory(getString(R.string.fcu_temperature), SharedTemperatureConfig::class)
                categories += ConfigCategory(getString(R.string.fcu_fan), FCUFanConfig::class)
                categories += ConfigCategory(getString(R.string.fcu_valve), FCUValveConfig::class)
                categories += ConfigCategory(getString(R.string.fcu_reheat), FCUReheatConfig::class)
                categories += ConfigCategory(getString(R.string.fcu_groupcodes), SharedGroupCodesConfig::class)
                categories += ConfigCategory(getString(R.string.fcu_calibration), FCUCalibrationConfig::class)
                categories += ConfigCategory(getString(R.string.fcu_limits), FCULimitsConfig::class)
                categories += ConfigCategory(getString(R.string.fcu_comports), SharedCOMPortsConfig::class)
            }
        }

        // This check ignores the access level. A caller below AD on hardware version 30 or later
        // still gets the schedule and calendar categories, while older hardware never gets them.
        if (device.hardwareVersion >= 30) {
            with(MainApplication.instance!!) {
                categories += ConfigCategory(getString(R.string.fcu_schedule), SharedWeeklyRoutineConfig::class)
                categories += ConfigCategory(getString(R.string.fcu_calendar), SharedCalendarConfig::class)
            }
        }

        return categories
    }

}

