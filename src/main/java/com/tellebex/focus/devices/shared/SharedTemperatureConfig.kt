/*
 * Builds the temperature settings screen for several device families. initializeSections checks
 * the device's runtime type and picks the memory-variable name of every register for that family.
 * It wraps each name in a register wrapper and then appends sections of input, selection and
 * switch elements bound to those wrappers. The deadband is derived from the heat and cool setpoint
 * wrappers. On FCU devices, updateLimits recomputes the heating minimum and cooling maximum
 * whenever the deadband, cooling minimum or heating maximum is edited. Device types that match no
 * branch get only the sections added by the superclass.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.BRTUSDevice
import com.tellebex.focus.focus.BaseHPDevice
import com.tellebex.focus.focus.BaseRTUDevice
import com.tellebex.focus.focus.FCUDevice
import com.tellebex.focus.focus.HPDevice
import com.tellebex.focus.focus.HPSDevice
import com.tellebex.focus.focus.MUADevice
import com.tellebex.focus.focus.TSTDevice
import com.tellebex.focus.focus.VAVDevice
import com.tellebex.focus.table.Element
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.BitUnsignedRegisterWrapper
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.NegativeSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

/**
 * Each wrapper keeps its device and variable name, and each element reads and writes through the
 * wrapper it is bound to, so this class only wires names, wrappers and elements together.
 */
class SharedTemperatureConfig : DeviceConfigCategoryFragment() {
    /**
     * Maps the device integers 0 to 4 to five labelled drop-rate choices; value is what the device
     * stores and res is the label shown to the user.
     */
    private enum class IntegralDropRate(val value: Int, val res: Int) {
        RATE_1(value = 0, res = R.string.shared_temperature_e_integraldroprate_1),
        RATE_2(value = 1, res = R.string.shared_temperature_e_integraldroprate_2),
        RATE_3(value = 2, res = R.string.shared_temperature_e_integraldroprate_3),
        RATE_4(value = 3, res = R.string.shared_temperature_e_integraldroprate_4),
        RATE_5(value = 4, res = R.string.shared_temperature_e_integraldroprate_5);

        override fun toString(): String {
            // The label is looked up in the string resources each time, so the selection list
            // shows localized text rather than the constant name.
            return MainApplication.getResources().getString(res)
        }

        companion object : DeviceMappedEnum<IntegralDropRate> {
            /**
             * Built once from the declared constants; a duplicate value would let the later
             * constant win.
             */
            private val map = values().associateBy(IntegralDropRate::value)

            /**
             * Returns null for any integer outside 0 to 4, e.g. 5 gives null rather than an
             * exception.
             */
            fun fromInt(type: Int) = map[type]

            /**
             * linkedWrappers is ignored here because each rate depends only on its own register
             * value.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?): IntegralDropRate? {
                return fromInt(deviceValue)
            }

            /**
             * Inverse of fromInt: RATE_3 is written to the device as 2.
             */
            override fun toDeviceValue(value: IntegralDropRate, linkedWrappers: Map<String, Wrapper>?): Int {
                return value.value
            }

            /**
             * Supplies the selectable options in declaration order, RATE_1 through RATE_5.
             */
            override fun enumValues(): Array<IntegralDropRate> {
                return values()
            }
        }
    }

    /**
     * These five fields are assigned only in initializeSections, after the device type is matched.
     * If updateLimits runs before that, or for a device type that returns early, reading them
     * throws UninitializedPropertyAccessException.
     */
    lateinit var heatingMax: SignedRegisterWrapper
    lateinit var heatingMin: SignedRegisterWrapper
    lateinit var coolingMax: SignedRegisterWrapper
    lateinit var coolingMin: SignedRegisterWrapper
    /**
     * Built from the heat and cool setpoint wrappers rather than from a device variable name.
     */
    lateinit var deadband: DeadbandFakeSignedRegisterWrapper

    // Keeps the heating minimum and cooling maximum one deadband away from the opposite limits
    fun updateLimits() {
        // Example: coolingMin 72 and deadband 2 give heatingMin 70; heatingMax 68 and deadband 2
        // give coolingMax 70. The two assignments do not depend on each other.
        heatingMin.signedValue = coolingMin.signedValue - deadband.signedValue
        coolingMax.signedValue = heatingMax.signedValue + deadband.signedValue
    }

    override fun initializeSections() {
        // Runs first so the base class's sections come before the temperature sections added
        // below.
        super.initializeSections()

        // These vals are declared without a value, so Kotlin requires every when branch that falls
        // through to assign all of them exactly once. The else branch returns, so it needs no
        // assignments.
        val intDropMemVar: String
        val proportionalMemVar: String
        val coolIntMemVar: String
        val heatIntMemVar: String
        val defaultOccCoolSpMemVar: String
        val defaultOccHeatSpMemVar: String
        val unOccHeatOffsetMemVar: String
        val unOccCoolOffsetMemVar: String
        val unOccHeatSpMemVar: String
        val unOccCoolSpMemVar: String
        val highScaleLimMemVar: String
        val lowScaleLimMemVar: String
        val displaySetupMemVar: String
        val heatingMinMemVar: String
        val heatingMaxMemVar: String
        val coolingMinMemVar: String
        val coolingMaxMemVar: String
        // Each branch ends with the override-time variable name, which becomes the value of the
        // when. Branches are tested in the order written, so a device matching several listed
        // types takes the first match.
        val overrideTimeMemVar = when (device) {
            is HPDevice,
            is HPSDevice -> {
                proportionalMemVar = "ZoneProportionalBand"
                heatIntMemVar = "ZoneHeatInteg"
                coolIntMemVar = "ZoneCoolInteg"
                intDropMemVar = "IntegralDropRate"
                defaultOccHeatSpMemVar = "DayHeatSP"
                defaultOccCoolSpMemVar = "DayCoolSP"
                coolingMinMemVar = "MinCoolSP"
                heatingMinMemVar = "MinHeatSP"
                coolingMaxMemVar = "MaxCoolSP"
                heatingMaxMemVar = "MaxHeatSP"
                unOccHeatOffsetMemVar = "UnocHeatOffset"
                unOccCoolOffsetMemVar = "UnocCoolOffset"
                unOccHeatSpMemVar = "UnocHeatSPLim"
                unOccCoolSpMemVar = "UnocCoolSPLim"
                lowScaleLimMemVar = "ThermostatMin"
                highScaleLimMemVar = "ThermostatMax"
                displaySetupMemVar = "DisplaySetup"
                "UnocOverrideTime"
            }
            is VAVDevice -> {
                proportionalMemVar = "Proportional"
                heatIntMemVar = "HeatIntegral"
                coolIntMemVar = "CoolIntegral"
                intDropMemVar = "IntegralDropRate"
                defaultOccHeatSpMemVar = "DefaultOccupiedHeatSP"
                defaultOccCoolSpMemVar = "DefaultOccupiedCoolSP"
                coolingMinMemVar = "MinCoolSPLim"
                heatingMinMemVar = "MinHeatSPLimit"
                coolingMaxMemVar = "MaxCoolSPLimit"
                heatingMaxMemVar = "MaxHeatSPLim"
                unOccHeatOffsetMemVar = "UnocHeatOffset"
                unOccCoolOffsetMemVar = "UnocCoolOffset"
                unOccHeatSpMemVar = "UnoccupiedHeatSP"
                unOccCoolSpMemVar = "UnoccupiedCoolSP"
                lowScaleLimMemVar = "LowScaleLimit"
                highScaleLimMemVar = "HighScaleLimit"
                // VAV devices supply no display-setup name, so the wrapper for bit 6 is built with
                // an empty name for them.
                displaySetupMemVar = ""
                "OverrideTimeIO"
            }
            is BaseRTUDevice -> {
                proportionalMemVar = "ZoneProp"
                heatIntMemVar = "ZoneHeatInteg"
                coolIntMemVar = "ZoneCoolInteg"
                intDropMemVar = "IntegralDropRate"
                defaultOccHeatSpMemVar = "DefHeatSP"
                defaultOccCoolSpMemVar = "DefCoolSP"
                coolingMinMemVar = "MinCoolSP"
                heatingMinMemVar = "MinHeatSP"
                coolingMaxMemVar = "MaxCoolSP"
                heatingMaxMemVar = "MaxHeatSP"
                unOccHeatOffsetMemVar = "UnocHeatOffset"
                unOccCoolOffsetMemVar = "UnocCoolOffset"
                unOccHeatSpMemVar = "UnocHeatSP"
                unOccCoolSpMemVar = "UnocCoolSP"
                lowScaleLimMemVar = "ScaleLimLo"
                highScaleLimMemVar = "ScaleLimHi"
                displaySetupMemVar = "DisplaySetup"
                "OverrideTimeIO"
            }
            is TSTDevice -> {
                proportionalMemVar = "Proportional"
                heatIntMemVar = "HeatingIntegral"
                coolIntMemVar = "CoolingIntegral"
                intDropMemVar = "IntegralDropRate"
                defaultOccHeatSpMemVar = "DefaultHeatSP"
                defaultOccCoolSpMemVar = "DefaultCoolSP"
                coolingMinMemVar = "MinCoolSP"
                heatingMinMemVar = "MinHeatSP"
                coolingMaxMemVar = "MaxCoolSP"
                heatingMaxMemVar = "MaxHeatSP"
                unOccHeatOffsetMemVar = "UnocHeatOffset"
                unOccCoolOffsetMemVar = "UnocCoolOffset"
                unOccHeatSpMemVar = "UnocHeatSPLim"
                unOccCoolSpMemVar = "UnocCoolSPLim"
                // TST devices have no scale-limit names; the thermostat section below leaves out
                // the scale-limit elements for TSTDevice.
                lowScaleLimMemVar = ""
                highScaleLimMemVar = ""
                displaySetupMemVar = ""
                "UnocModeOverrideTime"
            }
            is MUADevice -> {
                proportionalMemVar = "ZoneProportional"
                heatIntMemVar = "ZoneHeatIntegral"
                coolIntMemVar = "ZoneCoolIntegral"
                intDropMemVar = "IntegralDropRate"
                defaultOccHeatSpMemVar = "DefaultZoneHeatSP"
                defaultOccCoolSpMemVar = "DefaultZoneCoolSP"
                coolingMinMemVar = "MinimumZoneCoolSP"
                heatingMinMemVar = "MinimumZoneHeatSP"
                coolingMaxMemVar = "MaximumZoneCoolSP"
                heatingMaxMemVar = "MaximumZoneHeatSP"
                // MUA devices have no unoccupied offset or limit names; the setpoint section below
                // leaves out those four elements for MUADevice.
                unOccHeatOffsetMemVar = ""
                unOccCoolOffsetMemVar = ""
                unOccHeatSpMemVar = ""
                unOccCoolSpMemVar = ""
                lowScaleLimMemVar = ""
                highScaleLimMemVar = ""
                displaySetupMemVar = ""
                "UnoccupiedModeOverrideTime"
            }
            is BRTUSDevice -> {
                proportionalMemVar = "ZoneProp"
                heatIntMemVar = "ZoneHeatInteg"
                coolIntMemVar = "ZoneCoolInteg"
                intDropMemVar = "IntegralDropRate"
                defaultOccHeatSpMemVar = "DefHeatSP"
                defaultOccCoolSpMemVar = "DefCoolSP"
                coolingMinMemVar = "MinCoolSP"
                heatingMinMemVar = "MinHeatSP"
                coolingMaxMemVar = "MaxCoolSP"
                heatingMaxMemVar = "MaxHeatSP"
                unOccHeatOffsetMemVar = "UnocHeatOffset"
                unOccCoolOffsetMemVar = "UnocCoolOffset"
                unOccHeatSpMemVar = "UnocHeatSP"
                unOccCoolSpMemVar = "UnocCoolSP"
                lowScaleLimMemVar = "ScaleLimLo"
                highScaleLimMemVar = "ScaleLimHi"
                displaySetupMemVar = "DisplaySetup"
                "ZoneOverrideTime"
            }
            is FCUDevice -> {
                proportionalMemVar = "ZonePropBand"
                heatIntMemVar = "ZoneHeatInteg"
                coolIntMemVar = "ZoneCoolInteg"
                // FCU is the only family listed here that stores the drop rate under a name other
                // than IntegralDropRate.
                intDropMemVar = "ZoneIntegDropoffRate"
                defaultOccHeatSpMemVar = "DefZoneHeatSp"
                defaultOccCoolSpMemVar = "DefZoneCoolSp"
                coolingMinMemVar = "MinZoneCoolSp"
                heatingMinMemVar = "MinZoneHeatSp"
                coolingMaxMemVar = "MaxZoneCoolSp"
                heatingMaxMemVar = "MaxZoneHeatSp"
                unOccHeatOffsetMemVar = "UnoccHeatSpOffset"
                unOccCoolOffsetMemVar = "UnoccCoolSpOffset"
                unOccHeatSpMemVar = "UnoccHeatSpLim"
                unOccCoolSpMemVar = "UnoccCoolSpLim"
                lowScaleLimMemVar = ""
                highScaleLimMemVar = ""
                displaySetupMemVar = ""
                "UnoccOverrTime"
            }
            else -> return
        }

        // Every wrapper is created, even for names left empty. Whether a wrapper shows up on
        // screen depends only on the element conditions below.
        val proportional = SignedRegisterWrapper(device, proportionalMemVar)
        val coolingIntegral = SignedRegisterWrapper(device, coolIntMemVar)
        val heatingIntegral = SignedRegisterWrapper(device, heatIntMemVar)
        // Passing the companion object lets the wrapper turn raw register integers into
        // IntegralDropRate choices and back.
        val integralDropRate = EnumSignedRegisterWrapper(device, intDropMemVar, IntegralDropRate)
        val coolSetpoint = SignedRegisterWrapper(device, defaultOccCoolSpMemVar)
        // The heat setpoint wrapper is given the cool setpoint wrapper, so it can work with both
        // values. For this reason the cool setpoint must be built first.
        val heatSetpoint = HeatSetpointSignedRegisterWrapper(device, defaultOccHeatSpMemVar, coolSetpoint)
        // Must come after both setpoints exist, since the deadband is taken from those two
        // wrappers and not from a register of its own.
        deadband = DeadbandFakeSignedRegisterWrapper(heatSetpoint, coolSetpoint)
        heatingMin = SignedRegisterWrapper(device, heatingMinMemVar)
        heatingMax = SignedRegisterWrapper(device, heatingMaxMemVar)
        coolingMin = SignedRegisterWrapper(device, coolingMinMemVar)
        coolingMax = SignedRegisterWrapper(device, coolingMaxMemVar)
        // The heat offset uses a different wrapper type from the cool offset on the next line, so
        // the two offsets are not handled the same way.
        val unoccupiedOffsetsHeat = NegativeSignedRegisterWrapper(device, unOccHeatOffsetMemVar)
        val unoccupiedOffsetsCool = SignedRegisterWrapper(device, unOccCoolOffsetMemVar)
        val unoccupiedSetpointLimitsHeat = SignedRegisterWrapper(device, unOccHeatSpMemVar)
        val unoccupiedSetpointLimitsCool = SignedRegisterWrapper(device, unOccCoolSpMemVar)
        val heatScaleLimit = SignedRegisterWrapper(device, lowScaleLimMemVar)
        val coolScaleLimit = SignedRegisterWrapper(device, highScaleLimMemVar)
        val unoccupiedOverrideTime = SignedRegisterWrapper(device, overrideTimeMemVar)
        // The switch controls only bit 6 of the display-setup register.
        val useReturnTempAsZoneTemp = BitUnsignedRegisterWrapper(device, displaySetupMemVar, 6)

        sections.add(
            Section(
                getString(R.string.shared_temperature_picontroller),
                arrayOf<Element>(
                    SignedInputElement {
                        it.text = getString(R.string.shared_temperature_picontroller_proportional)
                        it.binding = proportional
                    },
                    SignedInputElement {
                        it.text = getString(R.string.shared_temperature_picontroller_coolingintegral)
                        it.binding = coolingIntegral
                    },
                    SignedInputElement {
                        it.text = getString(R.string.shared_temperature_picontroller_heatingintegral)
                        it.binding = heatingIntegral
                    },
                    SelectionElement {
                        it.text = getString(R.string.shared_temperature_picontroller_integraldroprate)
                        // Checked as a lambda, so it uses the software version current at the time
                        // it is evaluated. Version 729 hides the selection and 730 shows it.
                        it.hidden = { device.softwareVersion < 730 }
                        it.binding = integralDropRate
                    }
                )
            )
        )

        // Starting from an empty Array<Element> makes the concatenation an Array<Element>. Without
        // it the result would be an Array<SignedInputElement>, which the later concatenations and
        // the Section call expect to be Array<Element>.
        val baseSetpointElements = arrayOf<Element>() + arrayOf(
            SignedInputElement {
                it.text = getString(R.string.shared_temperature_setpoints_heatsetpoint)
                it.binding = heatSetpoint
            },
            SignedInputElement {
                it.text = getString(R.string.shared_temperature_setpoints_deadband)
                it.binding = deadband
                // The deadband element is shared by all families, but only on FCU devices does
                // changing it recompute the derived limits.
                it.onUpdated = { if (device is FCUDevice) updateLimits() }
            }
        )

        // FCU devices can edit only the cooling minimum and heating maximum. The heating minimum
        // and cooling maximum are derived from these two and the deadband by updateLimits, so they
        // get no input elements.
        var setpointElements = if (device is FCUDevice) {
            baseSetpointElements + arrayOf(
                SignedInputElement {
                    it.text = getString(R.string.shared_temperature_setpoints_coolingmin)
                    it.binding = coolingMin
                    it.onUpdated = { updateLimits() }
                },
                SignedInputElement {
                    it.text = getString(R.string.shared_temperature_setpoints_heatingmax)
                    it.binding = heatingMax
                    it.onUpdated = { updateLimits() }
                }
            )
        } else {
            // The other families edit all four limits directly, and changing one does not update
            // another.
            baseSetpointElements + arrayOf(
                SignedInputElement {
                    it.text = getString(R.string.shared_temperature_setpoints_heatingmin)
                    it.binding = heatingMin
                },
                SignedInputElement {
                    it.text = getString(R.string.shared_temperature_setpoints_heatingmax)
                    it.binding = heatingMax
                },
                SignedInputElement {
                    it.text = getString(R.string.shared_temperature_setpoints_coolingmin)
                    it.binding = coolingMin
                },
                SignedInputElement {
                    it.text = getString(R.string.shared_temperature_setpoints_coolingmax)
                    it.binding = coolingMax
                }
            )
        }

        // Leaves these elements out for MUA, whose four unoccupied variable names are empty.
        if (device !is MUADevice) {
            setpointElements = setpointElements + arrayOf(
                SignedInputElement {
                    it.text = getString(R.string.shared_temperature_setpoints_unoccupiedheatoffset)
                    it.binding = unoccupiedOffsetsHeat
                },
                SignedInputElement {
                    it.text = getString(R.string.shared_temperature_setpoints_unoccupiedcooloffset)
                    it.binding = unoccupiedOffsetsCool
                },
                SignedInputElement {
                    it.text = getString(R.string.shared_temperature_setpoints_unoccupiedheatlimit)
                    it.binding = unoccupiedSetpointLimitsHeat
                },
                SignedInputElement {
                    it.text = getString(R.string.shared_temperature_setpoints_unoccupiedcoollimit)
                    it.binding = unoccupiedSetpointLimitsCool
                }
            )
        }
        // FCU and MUA get no thermostat section below, so their override-time element goes in the
        // setpoint section.
        if (device is FCUDevice || device is MUADevice) {
            setpointElements = setpointElements + arrayOf(
                SignedInputElement {
                    it.text = getString(R.string.shared_temperature_setpoints_unoccupiedoverridetime)
                    it.binding = unoccupiedOverrideTime
                }
            )
        }
        // The setpoint section is added for every matched family, and its contents depend on the
        // conditions above.
        sections.add(Section(getString(R.string.shared_temperature_setpoints), setpointElements))

        // Only the remaining families get a thermostat section, and its elements are chosen per
        // family.
        if (device !is FCUDevice && device !is MUADevice) {
            var thermostatElements = arrayOf<Element>()
            // TST devices have empty scale-limit names, so they get only the override-time element
            // in this section.
            if (device !is TSTDevice) {
                thermostatElements = thermostatElements + arrayOf(
                    SignedInputElement {
                        it.text = getString(R.string.shared_temperature_thermostat_heatscalelimit)
                        it.binding = heatScaleLimit
                    },
                    SignedInputElement {
                        it.text = getString(R.string.shared_temperature_thermostat_coolscalelimit)
                        it.binding = coolScaleLimit
                    }
                )
            }

            // VAV devices skip the override-time element here, so on VAV this section holds only
            // the two scale limits.
            if (device !is VAVDevice) {
                thermostatElements = thermostatElements + arrayOf(
                    SignedInputElement {
                        it.text = getString(R.string.shared_temperature_thermostat_unoccupiedoverridetime)
                        it.binding = unoccupiedOverrideTime
                    }
                )
            }
            // This section is added even when its element array is empty, if a device type passes
            // both exclusions.
            sections.add(Section(getString(R.string.shared_temperature_thermostat), thermostatElements))
        }

        // This section is added only for these three families. The condition passed to Section is
        // true for software versions below 740 (739 true, 740 false), in the same form as the
        // hidden condition on the drop-rate selection.
        if (device is BaseRTUDevice || device is BRTUSDevice || device is BaseHPDevice) {
            sections.add(
                Section(
                    getString(R.string.shared_temperature_other),
                    { device.softwareVersion < 740 },
                    arrayOf<Element>(
                        SwitchElement {
                            // Turning the switch on or off changes only bit 6 of the display-setup
                            // value, through the wrapper built above.
                            it.text = getString(R.string.shared_temperature_other_usereturntempaszonetemp)
                            it.binding = useReturnTempAsZoneTemp
                        }
                    )
                )
            )
        }
    }
}
