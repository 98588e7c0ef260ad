/*
 * Adapts a VAV device to the shared accessor contract. It extends the base lists of registers to
 * poll and to override, tags a few polled registers with display qualifiers, builds indexed status
 * text lines, picks the configuration categories to offer and checks configured holding register
 * values against each other. Every reading goes through device.inputRegister or
 * device.holdingRegister, and a value that is missing or not of the expected signed or unsigned
 * type is treated as absent or replaced by a fixed default. showSupplyTemperature and
 * damperControl are reread on each access and decide which lines formattedStatusText builds.
 * validate only appends localized messages to the base class result.
 */
package com.tellebex.focus.devices.vav

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.shared.SharedBACnetConfig
import com.tellebex.focus.devices.shared.SharedCOMPortsConfig
import com.tellebex.focus.devices.shared.SharedGroupCodesConfig
import com.tellebex.focus.devices.shared.SharedOutputConfig
import com.tellebex.focus.devices.shared.SharedRadiantFloorConfig
import com.tellebex.focus.devices.shared.SharedTemperatureConfig
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.focus.UnsignedRegisterValue
import com.tellebex.focus.focus.VAVDevice
import com.tellebex.focus.utilities.getFormattedStringValue

/**
 * The constructor is internal, so only code in the same module can create one; every member below
 * reads the device through the base class property device.
 */
class VAVDeviceAccessor internal constructor(device: VAVDevice) : DeviceAccessor(device) {

    /**
     * Appends ShowSupplySensor after the base names; showSupplyTemperature reads this register to
     * decide whether formattedStatusText emits the supply temperature line.
     */
    override val holdingRegistersToPoll: Array<String> get() {
        return super.holdingRegistersToPoll + arrayOf(
            "ShowSupplySensor",
        )
    }

    /**
     * Appends enable and value name pairs for outputs 1 to 5, the damper and the schedule after
     * the base override names, with enable always before value; the getter builds a new array on
     * every access.
     */
    override val holdingRegistersForOverride: Array<String> get() {
        return super.holdingRegistersForOverride + arrayOf(
            "Output1OverrideEnable",
            "Output1OverrideValue",
            "Output2OverrideEnable",
            "Output2OverrideValue",
            "Output3OverrideEnable",
            "Output3OverrideValue",
            "Output4OverrideEnable",
            "Output4OverrideValue",
            "Output5OverrideEnable",
            "Output5OverrideValue",
            "DamperOverrideEnable",
            "DamperOverrideValue",
            "ScheduleOverrideEnable",
            "ScheduleOverrideValue",
        )
    }

    /**
     * Takes the base registers and sets unitQualifier on the four names matched below; the objects
     * are changed in place and the same array is returned.
     */
    override val pollingRegisters: Array<PollingRegister> get() {
        val pollingRegisters = super.pollingRegisters
        for (register in pollingRegisters) {
            // continue skips the assignment for any other name, so unlisted registers keep
            // whatever qualifier the base class gave them.
            register.unitQualifier = when (register.name) {
                "StandbyModeActive" -> UnitQualifier.ON_OFF
                "OccupancyStatus" -> UnitQualifier.OCCUPANCY
                "UnocOverrideStatus" -> UnitQualifier.ON_OFF
                "DamperState" -> UnitQualifier.DAMPER_STATE
                else -> continue
            }
        }
        return pollingRegisters
    }

    /**
     * Returns one status line chosen by index from a list built fresh on each call, in this order:
     * supply temperature, heat and cool setpoints, demand, then either airflow or damper text.
     * Lines whose registers are missing are left out rather than replaced by blanks, so later
     * lines move up: with the supply line hidden and no Demand register, index 1 is the airflow or
     * damper line.
     */
    override fun formattedStatusText(index: Int): String {
        // A negative index would pass the size test at the end and fail on the array lookup, so it
        // returns an empty string here.
        if (index < 0) {
            return ""
        }

        var lines = arrayOf<String>()
        // The localized templates need the application instance; the !! throws if it has not been
        // set.
        val context = MainApplication.instance!!

        // Only when ShowSupplySensor reads exactly 1; a missing SupplyTemp register also drops the
        // line.
        if (showSupplyTemperature) {
            device.inputRegister("SupplyTemp")?.let {
                val supplyTemperature = getFormattedStringValue(it)
                lines += String.format(context.getString(R.string.accessor_status_supplytemperature),
                    supplyTemperature
                )
            }
        }

        val heatData = device.inputRegister("ActiveHeatSetpoint")
        val coolData = device.inputRegister("ActiveCoolSetpoint")

        // Both setpoints must exist; they are joined heat first, then cool, into one range string
        // before going into the template, so one missing side drops the whole line.
        if (heatData != null && coolData != null) {
            val heatSetpoint = getFormattedStringValue(heatData)
            val coolSetpoint = getFormattedStringValue(coolData)
            lines += String.format(context.getString(R.string.accessor_status_setpoints), "$heatSetpoint - $coolSetpoint")
        }

        device.inputRegister("Demand")?.let {
            val demand = getFormattedStringValue(it)
            lines += String.format(context.getString(R.string.accessor_status_demand), demand)
        }

        // DamperControl reading 0, or missing, which the property maps to 0, shows airflow; any
        // other value shows damper text instead.
        if (damperControl == 0) {
            device.inputRegister("AirFlow")?.let {
                val airflow = getFormattedStringValue(it)
                lines += String.format(context.getString(R.string.accessor_status_flow), airflow)
            }
        } else {
            // Before software version 302 the damper state is encoded in the damper position value
            // The information is displayed as a text status
            val damperStateData = ((device.inputRegister("DamperState"))?.value as? SignedRegisterValue)?.value ?: 0
            // Both readings fall back to 0 when their register is missing or not signed, so a
            // missing DamperState on newer firmware yields state 0 and the position text rather
            // than the read error.
            val damperPositionData = ((device.inputRegister("DamperPosition"))?.value as? SignedRegisterValue)?.value ?: 0

            // Below software version 302 the state is decoded from the position value alone and
            // DamperState is ignored; from 302 on both registers are taken as they are.
            val (state, position) = if (device.softwareVersion < 302) {
                if (damperPositionData > 100)
                {
                    // Values above 100 are decoded by their low seven bits: 133 masks to 5,
                    // nonzero, so the state is reinitializing; 128 masks to 0, so the state is
                    // stalled; 101 masks to itself and is reinitializing.
                    val damperPosition = damperPositionData and 0x7F

                    // The reinitializing pair keeps the raw value and the stalled pair keeps 0,
                    // but only state 0 uses the position, so neither number reaches the text.
                    if (damperPosition != 0) {
                        // Damper is reinitializing
                        Pair(2, damperPositionData)
                    } else {
                        // Damper has stalled
                        Pair(1, damperPosition)
                    }
                } else {
                    // State none represents the state when the position value is ok to be displayed
                    val damperState = 0
                    Pair(damperState, damperPositionData)
                }
            } else {
                // On newer firmware a DamperState outside 0 to 2 falls through to the read error
                // text below.
                Pair(damperStateData, damperPositionData)
            }

            // State 0 formats the position, 1 and 2 use fixed strings, and every other value,
            // including negatives, gives the read error string.
            val stateText = when (state) {
                // None
                0 -> {
                    // Wraps the decoded position in a new RegisterData carrying DamperPosition's
                    // info so it is formatted like the live register; if DamperPosition is missing
                    // the text is empty but the damper line is still added.
                    device.inputRegister("DamperPosition")?.let {
                        val damperText = getFormattedStringValue(Device.RegisterData(SignedRegisterValue(position), it.info))
                        damperText
                    } ?: ""
                }
                // Stalled
                1 -> context.getString(R.string.accessor_vav_damperstate_stalled)
                // Reinitializing
                2 -> context.getString(R.string.accessor_vav_damperstate_reinitializing)
                // Reading error
                else -> context.getString(R.string.accessor_vav_damperstate_readerror)
            }

            // Added in every case of this branch, even with empty state text, so the damper line
            // is always the last entry when DamperControl is nonzero.
            lines += String.format(context.getString(R.string.accessor_status_damper), stateText)
        }

        // Indexes at or past the end, such as 4 when only four lines exist, return an empty
        // string.
        return if (index < lines.size) lines[index] else ""
    }

    /**
     * isLevel with "AD" decides whether the given level counts as advanced within levelOrder;
     * without it only the temperature category is returned. Categories are appended in a fixed
     * sequence, so the order of these statements is the order of the result.
     */
    override fun configCategories(level: String, levelOrder: Array<String>): Array<ConfigCategory> {
        val advancedLevel = isLevel("AD", level, levelOrder)
        var categories = arrayOf<ConfigCategory>()

        if (advancedLevel) {
            categories += ConfigCategory(MainApplication.instance!!.getString(R.string.vav_display), VAVDisplayConfig::class)
        }

        // Temperature is the only category added at every level; at advanced levels it comes
        // second, after display.
        categories += ConfigCategory(MainApplication.instance!!.getString(R.string.vav_temperature), SharedTemperatureConfig::class)

        if (advancedLevel) {
            categories += ConfigCategory(MainApplication.instance!!.getString(R.string.vav_damper), VAVDamperConfig::class)
            // Hardware version 21 and versions 30 or above take the two-output branch; all other
            // versions list five numbered outputs, with userInfo carrying the output number 1 to 5
            // into SharedOutputConfig.
            if (device.hardwareVersion != 21 && device.hardwareVersion < 30) {
                categories += ConfigCategory(MainApplication.instance!!.getString(R.string.vav_output) + " 1", SharedOutputConfig::class, userInfo = 1)
                categories += ConfigCategory(MainApplication.instance!!.getString(R.string.vav_output) + " 2", SharedOutputConfig::class, userInfo = 2)
                categories += ConfigCategory(MainApplication.instance!!.getString(R.string.vav_output) + " 3", SharedOutputConfig::class, userInfo = 3)
                categories += ConfigCategory(MainApplication.instance!!.getString(R.string.vav_output) + " 4", SharedOutputConfig::class, userInfo = 4)
                categories += ConfigCategory(MainApplication.instance!!.getString(R.string.vav_output) + " 5", SharedOutputConfig::class, userInfo = 5)
            } else {
                // The digital and analog entries pass userInfo 4 and 5, the same values as Output
                // 4 and Output 5 in the five-output layout.
                categories += ConfigCategory(MainApplication.instance!!.getString(R.string.vav_digitaloutput), SharedOutputConfig::class, userInfo = 4)
                categories += ConfigCategory(MainApplication.instance!!.getString(R.string.vav_analogoutput), SharedOutputConfig::class, userInfo = 5)
            }
            // Offered only when RadiantFloorID reads a nonzero signed value; a missing register
            // hides it. This lookup and the others in this method use the one-argument
            // holdingRegister call, unlike the properties below.
            val radiantFloorId = (device.holdingRegister("RadiantFloorID")?.value as? SignedRegisterValue)
            if (radiantFloorId != null && radiantFloorId.value != 0) {
                categories += ConfigCategory(MainApplication.instance!!.getString(R.string.vav_radiantfloor), SharedRadiantFloorConfig::class)
            }

            // Skipped for hardware version 30 only; on other versions the pressure-independent
            // category needs DamperControl present and equal to 0, the same value that makes
            // formattedStatusText show airflow.
            if (device.hardwareVersion != 30) {
                val damperControlReg = (device.holdingRegister("DamperControl")?.value as? SignedRegisterValue)
                if (damperControlReg != null && damperControlReg.value == 0) {
                    categories += ConfigCategory(MainApplication.instance!!.getString(R.string.vav_pressureindependent), VAVPressureIndependentConfig::class)
                }
            }

            categories += ConfigCategory(MainApplication.instance!!.getString(R.string.vav_other), VAVOtherConfig::class)
            categories += ConfigCategory(MainApplication.instance!!.getString(R.string.vav_calibration), VAVCalibrationConfig::class)
            categories += ConfigCategory(MainApplication.instance!!.getString(R.string.vav_groupcodes), SharedGroupCodesConfig::class)

            // UsedLang 3 adds the LON category and 2 adds BACnet; any other value, or a missing
            // register, adds neither, and COM ports follow in every advanced case.
            val usedLang = device.holdingRegister("UsedLang")?.value as? SignedRegisterValue

            if (usedLang != null) {
                if (usedLang.value == 3) {
                    categories += ConfigCategory(MainApplication.instance!!.getString(R.string.vav_lon), VAVLonConfig::class)
                } else if (usedLang.value == 2) {
                    categories += ConfigCategory(MainApplication.instance!!.getString(R.string.vav_bacnet), SharedBACnetConfig::class)
                }
            }

            categories += ConfigCategory(MainApplication.instance!!.getString(R.string.vav_comports), SharedCOMPortsConfig::class)
        }

        return categories
    }

    /**
     * Reads HardVersion with true as the second argument and expects an unsigned value; a missing
     * or signed reading gives false. It is true for 30 or more, while configCategories tests
     * device.hardwareVersion instead of this register.
     */
    val isVC2000: Boolean
        get() {
            val hardVersion = (device.holdingRegister("HardVersion", true)?.value as? UnsignedRegisterValue) ?: return false
            return hardVersion.value >= 30u
        }

    /**
     * True only when HardVersion reads exactly 21, the version that configCategories gives the
     * two-output layout.
     */
    val isLightVC1000: Boolean
        get() {
            val hardVersion = (device.holdingRegister("HardVersion", true)?.value as? UnsignedRegisterValue) ?: return false
            return hardVersion.value == 21.toUShort()
        }

    /**
     * These getters reread the register on each access with true as the second argument and fall
     * back to 0 when the register is missing or not signed, so a stored 0 cannot be told apart
     * from an absent register.
     */
    val analogInputMode: Int
        get() = (device.holdingRegister("AnalogInputMode", true)?.value as? SignedRegisterValue)?.value ?: 0

    val baseboardOutput: Int
        get() = (device.holdingRegister("BaseboardOut", true)?.value as? SignedRegisterValue)?.value ?: 0

    val radiantFloorOutput: Int
        get() = (device.holdingRegister("RadiantFloorID", true)?.value as? SignedRegisterValue)?.value ?: 0

    /**
     * Unlike the properties, lets the caller choose the second holdingRegister argument through
     * liveValue, which defaults to true.
     */
    fun ductHeaterOutput(liveValue: Boolean = true): Int
        = (device.holdingRegister("DuctHeaterID", liveValue)?.value as? SignedRegisterValue)?.value ?: 0

    /**
     * True only for exactly 1; 0, any other number or a missing register hide the supply line in
     * formattedStatusText.
     */
    val showSupplyTemperature: Boolean
        get() = ((device.holdingRegister("ShowSupplySensor", true)?.value) as? SignedRegisterValue)?.value == 1

    val damperControl: Int
        get() = (device.holdingRegister("DamperControl", true)?.value as? SignedRegisterValue)?.value ?: 0

    /**
     * As with showSupplyTemperature and useHalomo, only a reading of exactly 1 gives true.
     */
    val isDamperOpeningDirectionClockwise: Boolean
        get() = (device.holdingRegister("DamperOpeningDirection", true)?.value as? SignedRegisterValue)?.value == 1

    val useHalomo: Boolean
        get() = (device.holdingRegister("UseHalomo", true)?.value as? SignedRegisterValue)?.value == 1

    /**
     * The output control getters default to 255 instead of 0, so a missing register gives a value
     * distinct from a stored 0.
     */
    val output1Control: Int
        get() = (device.holdingRegister("Output1Control", true)?.value as? SignedRegisterValue)?.value ?: 255

    val output2Control: Int
        get() = (device.holdingRegister("Output2Control", true)?.value as? SignedRegisterValue)?.value ?: 255

    val output5Control: Int
        get() = ((device.holdingRegister("Output5Control", true))?.value as? SignedRegisterValue)?.value ?: 255

    /**
     * Defaults to 0 like the other ID and mode getters.
     */
    val fanPoweredBoxOutputID: Int
        get() = (device.holdingRegister("FanPoweredBoxOutputID", true)?.value as? SignedRegisterValue)?.value ?: 0

    val fanPoweredMode: Int
        get() = (device.holdingRegister("FanPoweredMode", true)?.value as? SignedRegisterValue)?.value ?: 0

    /**
     * Starts from the base class messages and appends one localized string per failed rule;
     * nothing is thrown and no register is changed. Each rule is skipped when any register it
     * compares is missing or not signed. Messages are added in code order except ve027, which
     * comes right after the damper group and before ve013.
     */
    override fun validate(): Array<String> {
        var validationErrors = super.validate()

        // Validation for required values
        val defaultOccupiedCoolSetpoint = (device.holdingRegister("DefaultOccupiedCoolSP")?.value as? SignedRegisterValue)
        // The first six rules all use spRange, so none of them runs unless both default occupied
        // setpoints are present.
        if (defaultOccupiedCoolSetpoint != null) {
            val defaultOccupiedHeatSetpoint = (device.holdingRegister("DefaultOccupiedHeatSP")?.value as? SignedRegisterValue)
            if (defaultOccupiedHeatSetpoint != null) {
                // For example cool 24 and heat 21 give 3; the difference is used as is in every
                // rule below, even when it is zero or negative.
                val spRange = defaultOccupiedCoolSetpoint.value - defaultOccupiedHeatSetpoint.value

                // MinCoolSPLimit >= MinHeatSPLimit + SPRange
                val minCoolSetpointLimit = (device.holdingRegister("MinCoolSPLim")?.value as? SignedRegisterValue)
                if (minCoolSetpointLimit != null) {
                    val minHeatSetpointLimit = (device.holdingRegister("MinHeatSPLimit")?.value as? SignedRegisterValue)
                    if (minHeatSetpointLimit != null) {
                        // With spRange 3, MinCoolSPLim 18 and MinHeatSPLimit 16 fail since 18 <
                        // 19, while 19 passes because equality is allowed.
                        if (minCoolSetpointLimit.value < minHeatSetpointLimit.value + spRange) {
                            validationErrors += MainApplication.instance!!.getString(R.string.validation_vav_ve001)
                        }
                    }
                }

                // MinCoolSPLimit <= MaxCoolSPLimit
                val minCoolLimit = (device.holdingRegister("MinCoolSPLim")?.value as? SignedRegisterValue)
                if (minCoolLimit != null) {
                    val maxCoolSetpointLimit = (device.holdingRegister("MaxCoolSPLimit")?.value as? SignedRegisterValue)
                    if (maxCoolSetpointLimit != null) {
                        // Equal limits pass; only a minimum above the maximum adds ve002.
                        if (minCoolLimit.value > maxCoolSetpointLimit.value) {
                            validationErrors += MainApplication.instance!!.getString(R.string.validation_vav_ve002)
                        }
                    }
                }

                // MaxHeatSPLimit >= MinHeatSPLimit
                val maxHeatSetpointLimit = (device.holdingRegister("MaxHeatSPLim")?.value as? SignedRegisterValue)
                if (maxHeatSetpointLimit != null) {
                    val minHeatSetpointLimit = (device.holdingRegister("MinHeatSPLimit")?.value as? SignedRegisterValue)
                    if (minHeatSetpointLimit != null) {
                        if (maxHeatSetpointLimit.value < minHeatSetpointLimit.value) {
                            validationErrors += MainApplication.instance!!.getString(R.string.validation_vav_ve003)
                        }
                    }
                }

                // MaxHeatSP <= MaxCoolSP - SPRange
                val maxHeatLimit = (device.holdingRegister("MaxHeatSPLim")?.value as? SignedRegisterValue)
                if (maxHeatLimit != null) {
                    val maxCoolSetpointLimit = (device.holdingRegister("MaxCoolSPLimit")?.value as? SignedRegisterValue)
                    if (maxCoolSetpointLimit != null) {
                        // With spRange 3 and MaxCoolSPLimit 30, MaxHeatSPLim may be at most 27; 28
                        // adds ve004.
                        if (maxHeatLimit.value > maxCoolSetpointLimit.value - spRange) {
                            validationErrors += MainApplication.instance!!.getString(R.string.validation_vav_ve004)
                        }
                    }
                }

                // (UnoccupiedHeatSP + SPRange) <= UnoccupiedCoolSP
                val unoccupiedHeatSetpoint = (device.holdingRegister("UnoccupiedHeatSP")?.value as? SignedRegisterValue)
                if (unoccupiedHeatSetpoint != null) {
                    val unoccupiedCoolSetpoint = (device.holdingRegister("UnoccupiedCoolSP")?.value as? SignedRegisterValue)
                    if (unoccupiedCoolSetpoint != null) {
                        // With spRange 3, unoccupied heat 16 and cool 19 pass exactly, while cool
                        // 18 adds ve005.
                        if ((unoccupiedHeatSetpoint.value + spRange) > unoccupiedCoolSetpoint.value) {
                            validationErrors += MainApplication.instance!!.getString(R.string.validation_vav_ve005)
                        }
                    }
                }

                // LowScaleLimit + SPRange <= HighScaleLimit
                val lowScaleLimit = (device.holdingRegister("LowScaleLimit")?.value as? SignedRegisterValue)
                if (lowScaleLimit != null) {
                    val highScaleLimit = (device.holdingRegister("HighScaleLimit")?.value as? SignedRegisterValue)
                    if (highScaleLimit != null) {
                        // The same spacing applied to the scale limits: low 10 and high 12 add
                        // ve006 when spRange is 3.
                        if ((lowScaleLimit.value + spRange) > highScaleLimit.value) {
                            validationErrors += MainApplication.instance!!.getString(R.string.validation_vav_ve006)
                        }
                    }
                }
            }
        }

        // Validation for dependent values
        val damperControlReg = (device.holdingRegister("DamperControl")?.value as? SignedRegisterValue)
        // Damper rules run only when DamperControl exists; rules ve007 to ve012 also need
        // DuctHeaterID present, even though only ve008 and ve012 look at its value.
        if (damperControlReg != null) {
            val ductHeaterID = (device.holdingRegister("DuctHeaterID")?.value as? SignedRegisterValue)
            if (ductHeaterID != null) {
                val flowSensor = damperControlReg.value != 0
                val ductHeater = ductHeaterID.value != 0
                // noFlowSensor is false only when DamperControl and DuctHeaterID are both nonzero,
                // so the ve008 check below runs only in that case.
                val noFlowSensor = !(flowSensor && ductHeater)

                // MinOpeningVent < DamperMaxPosition
                val minOpeningVent = (device.holdingRegister("MinDamperOpeningVent")?.value as? SignedRegisterValue)
                if (minOpeningVent != null) {
                    val damperMaxPosition = (device.holdingRegister("DamperMaxPosition")?.value as? SignedRegisterValue)
                    if (damperMaxPosition != null) {
                        // Strict: a vent opening equal to the maximum position already adds ve007.
                        if (minOpeningVent.value >= damperMaxPosition.value) {
                            validationErrors += MainApplication.instance!!.getString(R.string.validation_vav_ve007)
                        }
                    }
                }

                // MinOpeningHeat >= MinOpeningVent (if damper control is set and a duct heater is present)
                if (!noFlowSensor) {
                    // The heat opening must be at least the vent opening; equal values pass.
                    val minOpeningHeat = (device.holdingRegister("MinDamperOpeningHeat")?.value as? SignedRegisterValue)
                    if (minOpeningHeat != null) {
                        val minOpeningVent = (device.holdingRegister("MinDamperOpeningVent")?.value as? SignedRegisterValue)
                        if (minOpeningVent != null) {
                            if (minOpeningHeat.value < minOpeningVent.value) {
                                validationErrors += MainApplication.instance!!.getString(R.string.validation_vav_ve008)
                            }
                        }
                    }
                }

                // MinOpeningHeat < DamperMaxPosition
                val minOpeningHeat = (device.holdingRegister("MinDamperOpeningHeat")?.value as? SignedRegisterValue)
                if (minOpeningHeat != null) {
                    val damperMaxPosition = (device.holdingRegister("DamperMaxPosition")?.value as? SignedRegisterValue)
                    if (damperMaxPosition != null) {
                        if (minOpeningHeat.value >= damperMaxPosition.value) {
                            validationErrors += MainApplication.instance!!.getString(R.string.validation_vav_ve009)
                        }
                    }
                }

                // With analog input mode 4:
                // MinDamperOpeningVent >= MinDamperPosStandby
                // DamperMaxPosition >= MinDamperPosStandby             (if MinDamperOpeningVent or MinDamperPosStandby is unavailable)
                // MinOpeningHeat >= MinDamperPosStandby                (if duct heater)
                val analogInputMode = (device.holdingRegister("AnalogInputMode")?.value as? SignedRegisterValue)
                // Only analog input mode 4 adds the standby position rules; any other mode, or a
                // missing register, skips all three.
                if (analogInputMode != null && analogInputMode.value == 4) {
                    val minOpeningVent = (device.holdingRegister("MinDamperOpeningVent")?.value as? SignedRegisterValue)
                    val minDamperPosStandby = (device.holdingRegister("MinDamperPosStandby")?.value as? SignedRegisterValue)
                    // ve010 compares the vent opening with the standby position when both exist;
                    // otherwise DamperMaxPosition is compared, but that fallback still needs
                    // MinDamperPosStandby, so it applies only when the vent opening is the missing
                    // one.
                    if (minOpeningVent != null && minDamperPosStandby != null) {
                        if (minOpeningVent.value < minDamperPosStandby.value) {
                            validationErrors += MainApplication.instance!!.getString(R.string.validation_vav_ve010)
                        }
                    } else {
                        val damperMaxPosition = (device.holdingRegister("DamperMaxPosition")?.value as? SignedRegisterValue)
                        if (damperMaxPosition != null) {
                            val minDamperPosStandby = (device.holdingRegister("MinDamperPosStandby")?.value as? SignedRegisterValue)
                            if (minDamperPosStandby != null) {
                                if (damperMaxPosition.value < minDamperPosStandby.value) {
                                    validationErrors += MainApplication.instance!!.getString(R.string.validation_vav_ve011)
                                }
                            }
                        }
                    }

                    // DuctHeaterID is read again here; ve012 needs a nonzero value but, unlike
                    // ve008, does not require DamperControl to be nonzero.
                    val ductHeaterReg = (device.holdingRegister("DuctHeaterID")?.value as? SignedRegisterValue)
                    if (ductHeaterReg != null && ductHeaterReg.value != 0) {
                        val minOpeningHeat = (device.holdingRegister("MinDamperOpeningHeat")?.value as? SignedRegisterValue)
                        if (minOpeningHeat != null) {
                            val minDamperPosStandby = (device.holdingRegister("MinDamperPosStandby")?.value as? SignedRegisterValue)
                            if (minDamperPosStandby != null) {
                                if (minOpeningHeat.value < minDamperPosStandby.value) {
                                    validationErrors += MainApplication.instance!!.getString(R.string.validation_vav_ve012)
                                }
                            }
                        }
                    }
                }
            }

            // VentilationDBOver >= -VentilationDBUnder (if damper control is below 2)
            if (damperControlReg.value < 2) {
                // Runs for any DamperControl value below 2, including negatives, and does not need
                // DuctHeaterID. With VentilationDBUnder 5, an over value of -6 adds ve027 and -5
                // passes.
                val ventDBUnder = (device.holdingRegister("VentilationDBUnder")?.value as? SignedRegisterValue)
                if (ventDBUnder != null) {
                    val ventDBOver = (device.holdingRegister("VentilationDBOver")?.value as? SignedRegisterValue)
                    if (ventDBOver != null) {
                        if (ventDBOver.value < -ventDBUnder.value) {
                            validationErrors += MainApplication.instance!!.getString(R.string.validation_vav_ve027)
                        }
                    }
                }
            }
        }

        // MinVentilationSetpoint < MaxVentilationSetpoint, and with a duct heater
        // MinVentilationSetpoint < MinVentilationHeatSetpoint < MaxVentilationSetpoint
        val ductHeaterID = (device.holdingRegister("DuctHeaterID")?.value as? SignedRegisterValue)
        // These are read outside the damper block, so the ventilation rules run even when
        // DamperControl is missing.
        val maxVentilationSetpoint = (device.holdingRegister("MaxVentilationSetpoint")?.value as? SignedRegisterValue)
        val minVentilationSetpoint = (device.holdingRegister("MinVentilationSetpoint")?.value as? SignedRegisterValue)
        val minVentilationHeatSetpoint = (device.holdingRegister("MinVentilationHeatSetpoint")?.value as? SignedRegisterValue)

        if (maxVentilationSetpoint != null && minVentilationSetpoint != null) {
            // Strict ordering: equal minimum and maximum ventilation setpoints add ve013.
            if (maxVentilationSetpoint.value <= minVentilationSetpoint.value) {
                validationErrors += MainApplication.instance!!.getString(R.string.validation_vav_ve013)
            }
        }

        // With a nonzero DuctHeaterID the heat setpoint must lie strictly between minimum and
        // maximum: with min 100 and max 300, heat 150 passes, heat 100 adds ve014 and heat 300
        // adds ve015.
        if (ductHeaterID != null && ductHeaterID.value != 0) {
            if (minVentilationHeatSetpoint != null && minVentilationSetpoint != null) {
                if (minVentilationHeatSetpoint.value <= minVentilationSetpoint.value) {
                    validationErrors += MainApplication.instance!!.getString(R.string.validation_vav_ve014)
                }
            }

            if (maxVentilationSetpoint != null && minVentilationHeatSetpoint != null) {
                if (maxVentilationSetpoint.value <= minVentilationHeatSetpoint.value) {
                    validationErrors += MainApplication.instance!!.getString(R.string.validation_vav_ve015)
                }
            }
        }

        // Proportional band of every output is limited: Setpoint + Band <= 100
        // Output 1
        val output1Setpoint = (device.holdingRegister("Output1Setpoint")?.value as? SignedRegisterValue)
        // The five output blocks repeat one rule with message codes ve016 to ve020; a band of 0
        // skips it, and that case is checked by the differential rules further down.
        if (output1Setpoint != null) {
            val output1ProportionalBand = (device.holdingRegister("Output1ProportionalBand")?.value as? SignedRegisterValue)
            if (output1ProportionalBand != null) {
                if (output1ProportionalBand.value != 0) {
                    // Setpoint 80 with band 20 reaches exactly 100 and passes; band 25 gives 105
                    // and adds the message.
                    if (output1Setpoint.value + output1ProportionalBand.value > 100) {
                        validationErrors += MainApplication.instance!!.getString(R.string.validation_vav_ve016)
                    }
                }
            }
        }
        // Output 2
        val output2Setpoint = (device.holdingRegister("Output2Setpoint")?.value as? SignedRegisterValue)
        if (output2Setpoint != null) {
            val output2ProportionalBand = (device.holdingRegister("Output2ProportionalBand")?.value as? SignedRegisterValue)
            if (output2ProportionalBand != null) {
                if (output2ProportionalBand.value != 0) {
                    if (output2Setpoint.value + output2ProportionalBand.value > 100) {
                        validationErrors += MainApplication.instance!!.getString(R.string.validation_vav_ve017)
                    }
                }
            }
        }
        // Output 3
        val output3Setpoint = (device.holdingRegister("Output3Setpoint")?.value as? SignedRegisterValue)
        if (output3Setpoint != null) {
            val output3ProportionalBand = (device.holdingRegister("Output3ProportionalBand")?.value as? SignedRegisterValue)
            if (output3ProportionalBand != null) {
                if (output3ProportionalBand.value != 0) {
                    if (output3Setpoint.value + output3ProportionalBand.value > 100) {
                        validationErrors += MainApplication.instance!!.getString(R.string.validation_vav_ve018)
                    }
                }
            }
        }
        // Output 4
        val output4Setpoint = (device.holdingRegister("Output4Setpoint")?.value as? SignedRegisterValue)
        if (output4Setpoint != null) {
            val output4ProportionalBand = (device.holdingRegister("Output4ProportionalBand")?.value as? SignedRegisterValue)
            if (output4ProportionalBand != null) {
                if (output4ProportionalBand.value != 0) {
                    if (output4Setpoint.value + output4ProportionalBand.value > 100) {
                        validationErrors += MainApplication.instance!!.getString(R.string.validation_vav_ve019)
                    }
                }
            }
        }
        // Output 5
        val output5Setpoint = (device.holdingRegister("Output5Setpoint")?.value as? SignedRegisterValue)
        if (output5Setpoint != null) {
            val output5ProportionalBand = (device.holdingRegister("Output5ProportionalBand")?.value as? SignedRegisterValue)
            if (output5ProportionalBand != null) {
                if (output5ProportionalBand.value != 0) {
                    if (output5Setpoint.value + output5ProportionalBand.value > 100) {
                        validationErrors += MainApplication.instance!!.getString(R.string.validation_vav_ve020)
                    }
                }
            }
        }

        // Without proportional band: Setpoint + DiffBand / 2 < 100
        // Output 1
        if (output1Setpoint != null) {
            // These blocks reread the proportional band and apply only when it is 0, the case the
            // previous rules skip, so each output is checked by at most one of the two rules.
            val output1ProportionalBand = (device.holdingRegister("Output1ProportionalBand")?.value as? SignedRegisterValue)
            if (output1ProportionalBand != null) {
                val output1DifferentialBand = (device.holdingRegister("Output1DifferentialBand")?.value as? SignedRegisterValue)
                if (output1DifferentialBand != null) {
                    if (output1ProportionalBand.value == 0) {
                        // Integer division truncates: setpoint 95 with differential 9 gives 95 + 4
                        // = 99 and passes, while 10 gives exactly 100 and fails, because reaching
                        // 100 already fails here, unlike in the proportional rule.
                        if (output1Setpoint.value + (output1DifferentialBand.value / 2) >= 100) {
                            validationErrors += MainApplication.instance!!.getString(R.string.validation_vav_ve021)
                        }
                    }
                }
            }
        }
        // Output 2
        if (output2Setpoint != null) {
            val output2ProportionalBand = (device.holdingRegister("Output2ProportionalBand")?.value as? SignedRegisterValue)
            if (output2ProportionalBand != null) {
                val output2DifferentialBand = (device.holdingRegister("Output2DifferentialBand")?.value as? SignedRegisterValue)
                if (output2DifferentialBand != null) {
                    if (output2ProportionalBand.value == 0) {
                        if (output2Setpoint.value + (output2DifferentialBand.value / 2) >= 100) {
                            validationErrors += MainApplication.instance!!.getString(R.string.validation_vav_ve022)
                        }
                    }
                }
            }
        }
        // Output 3
        if (output3Setpoint != null) {
            val output3ProportionalBand = (device.holdingRegister("Output3ProportionalBand")?.value as? SignedRegisterValue)
            if (output3ProportionalBand != null) {
                val output3DifferentialBand = (device.holdingRegister("Output3DifferentialBand")?.value as? SignedRegisterValue)
                if (output3DifferentialBand != null) {
                    if (output3ProportionalBand.value == 0) {
                        if (output3Setpoint.value + (output3DifferentialBand.value / 2) >= 100) {
                            validationErrors += MainApplication.instance!!.getString(R.string.validation_vav_ve023)
                        }
                    }
                }
            }
        }
        // Output 4
        if (output4Setpoint != null) {
            val output4ProportionalBand = (device.holdingRegister("Output4ProportionalBand")?.value as? SignedRegisterValue)
            if (output4ProportionalBand != null) {
                val output4DifferentialBand = (device.holdingRegister("Output4DifferentialBand")?.value as? SignedRegisterValue)
                if (output4DifferentialBand != null) {
                    if (output4ProportionalBand.value == 0) {
                        if (output4Setpoint.value + (output4DifferentialBand.value / 2) >= 100) {
                            validationErrors += MainApplication.instance!!.getString(R.string.validation_vav_ve024)
                        }
                    }
                }
            }
        }
        // Output 5
        if (output5Setpoint != null) {
            val output5ProportionalBand = (device.holdingRegister("Output5ProportionalBand")?.value as? SignedRegisterValue)
            if (output5ProportionalBand != null) {
                val output5DifferentialBand = (device.holdingRegister("Output5DifferentialBand")?.value as? SignedRegisterValue)
                if (output5DifferentialBand != null) {
                    if (output5ProportionalBand.value == 0) {
                        if (output5Setpoint.value + (output5DifferentialBand.value / 2) >= 100) {
                            validationErrors += MainApplication.instance!!.getString(R.string.validation_vav_ve025)
                        }
                    }
                }
            }
        }

        // MaxSlabTemp >= MinSlabTemp
        val maxSlabTemp = (device.holdingRegister("MaxSlabTemp")?.value as? SignedRegisterValue)
        // Equal slab temperatures pass; only a maximum below the minimum adds ve026.
        if (maxSlabTemp != null) {
            val minSlabTemp = (device.holdingRegister("MinSlabTemp")?.value as? SignedRegisterValue)
            if (minSlabTemp != null) {
                if (maxSlabTemp.value < minSlabTemp.value) {
                    validationErrors += MainApplication.instance!!.getString(R.string.validation_vav_ve026)
                }
            }
        }

        // Empty when neither the base class nor any rule here reports a problem; otherwise the
        // base messages come first.
        return validationErrors
    }
}
