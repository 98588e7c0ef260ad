/*
 * Builds the damper configuration screen of a VAV device. A set of private enums turns damper
 * register numbers into labelled choices, and initializeSections wraps the device's registers and
 * adds six sections of selection, switch and numeric input elements bound to them. Which
 * damper-source enum is used depends on the software version, the hardware version and the
 * UsedLang register. Most sections and elements carry predicates that read the selected damper
 * source or other registers each time they are invoked, so visibility follows the current values.
 * Before building the sections, initializeSections also adjusts the UseHalomo value for certain
 * hardware versions.
 */
package com.tellebex.focus.devices.vav

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.NegativeSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

/**
 * Each enum's companion implements DeviceMappedEnum and is passed to EnumSignedRegisterWrapper as
 * the converter between register numbers and entries; each toString returns the entry's label from
 * string resources.
 */
class VAVDamperConfig : DeviceConfigCategoryFragment() {
    /**
     * Three damper sources whose device numbers equal their value field (0, 1, 2); fromDeviceValue
     * returns null for any other number, for example 3.
     */
    private enum class DamperSource710 (val value: Int, val res: Int) {
        PRESSURE_INDEPENDENT(0, R.string.vav_damper_e_dampersource_pressureindependent),
        PRESSURE_DEPENDENT(1, R.string.vav_damper_e_dampersource_pressuredependent),
        MULTI_ZONE(2,  R.string.vav_damper_e_dampersource_multizone);
        companion object : DeviceMappedEnum<DamperSource710> {
            /**
             * The lookup map is keyed by the value field, so fromInt(2) gives MULTI_ZONE and an
             * unknown number gives null.
             */
            private val map = DamperSource710.values().associateBy(DamperSource710::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): DamperSource710? = fromInt(deviceValue)
            override fun toDeviceValue(value: DamperSource710, linkedWrappers: Map<String, Wrapper>): Int = value.value
            override fun enumValues(): Array<DamperSource710> = DamperSource710.values()
        }
        /**
         * The label is fetched from MainApplication.resources on every call, so the displayed text
         * comes from the current resources rather than a stored string.
         */
        override fun toString(): String = MainApplication.resources.getString(res)
    }
    /**
     * Two-source variant used below software 710; a stored 2 has no entry here, so fromDeviceValue
     * returns null for it.
     */
    private enum class DamperSource (val value: Int, val res: Int) {
        PRESSURE_INDEPENDENT(0, R.string.vav_damper_e_dampersource_pressureindependent),
        PRESSURE_DEPENDENT(1, R.string.vav_damper_e_dampersource_pressuredependent);
        companion object : DeviceMappedEnum<DamperSource> {
            private val map = DamperSource.values().associateBy(DamperSource::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): DamperSource? = fromInt(deviceValue)
            override fun toDeviceValue(value: DamperSource, linkedWrappers: Map<String, Wrapper>): Int = value.value
            override fun enumValues(): Array<DamperSource> = DamperSource.values()
        }
        override fun toString(): String = MainApplication.resources.getString(res)
    }
    /**
     * The value field is 0, but the device number is 1, so fromInt(1) returns null while
     * fromDeviceValue(1) returns PRESSURE_DEPENDENT. Device conversion uses the explicit numbers,
     * which keeps pressure dependent at 1, the same number the visibility predicates compare
     * against.
     */
    private enum class DamperSourceNoPI (val value: Int, val res: Int) {
        PRESSURE_DEPENDENT(0, R.string.vav_damper_e_dampersource_pressuredependent);
        companion object : DeviceMappedEnum<DamperSourceNoPI> {
            private val map = DamperSourceNoPI.values().associateBy(DamperSourceNoPI::value)
            fun fromInt(type: Int) = map[type]

            /**
             * Every number other than 1, including 0, maps to null.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): DamperSourceNoPI? = if (deviceValue == 1) PRESSURE_DEPENDENT else null

            override fun toDeviceValue(value: DamperSourceNoPI, linkedWrappers: Map<String, Wrapper>): Int = when (value) {
                PRESSURE_DEPENDENT -> 1
            }
            override fun enumValues(): Array<DamperSourceNoPI> = DamperSourceNoPI.values()
        }
        override fun toString(): String = MainApplication.resources.getString(res)
    }
    /**
     * Value fields 0 and 1 are shifted to device numbers 1 and 2, so MULTI_ZONE is stored as 2,
     * the same number DamperSource710 uses for it.
     */
    private enum class DamperSource710NoPI (val value: Int, val res: Int) {
        PRESSURE_DEPENDENT(0, R.string.vav_damper_e_dampersource_pressuredependent),
        MULTI_ZONE(1, R.string.vav_damper_e_dampersource_multizone);
        companion object : DeviceMappedEnum<DamperSource710NoPI> {
            private val map = DamperSource710NoPI.values().associateBy(DamperSource710NoPI::value)
            fun fromInt(type: Int) = map[type]

            /**
             * Device 0 (pressure independent in the other enums) and anything above 2 give null.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): DamperSource710NoPI? = when (deviceValue) {
                1 -> PRESSURE_DEPENDENT
                2 -> MULTI_ZONE
                else -> null
            }

            override fun toDeviceValue(value: DamperSource710NoPI, linkedWrappers: Map<String, Wrapper>): Int = when (value) {
                PRESSURE_DEPENDENT -> 1
                MULTI_ZONE -> 2
            }
            override fun enumValues(): Array<DamperSource710NoPI> = DamperSource710NoPI.values()
        }
        override fun toString(): String = MainApplication.resources.getString(res)
    }
    /**
     * Four unoccupied-mode choices whose device numbers equal their value field, 0 through 3.
     */
    private enum class UnoccupiedMode (val value: Int, val res: Int) {
        OPEN(0, R.string.vav_damper_e_unoccupiedmode_open),
        DEMAND(1, R.string.vav_damper_e_unoccupiedmode_demand),
        MINIMUM_POSITION(2, R.string.vav_damper_e_unoccupiedmode_minimumposition),
        NORMAL(3, R.string.vav_damper_e_unoccupiedmode_normal);
        companion object : DeviceMappedEnum<UnoccupiedMode> {
            private val map = UnoccupiedMode.values().associateBy(UnoccupiedMode::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): UnoccupiedMode? = fromInt(deviceValue)
            override fun toDeviceValue(value: UnoccupiedMode, linkedWrappers: Map<String, Wrapper>): Int = value.value
            override fun enumValues(): Array<UnoccupiedMode> = UnoccupiedMode.values()
        }
        override fun toString(): String = MainApplication.resources.getString(res)
    }
    /**
     * Opening direction maps device 0 and 1 directly; other numbers give null.
     */
    private enum class DamperOpeningDirection (val value: Int, val res: Int) {
        COUNTER_CLOCKWISE(0, R.string.vav_damper_e_damperopeningdirection_counterclockwise),
        CLOCKWISE(1, R.string.vav_damper_e_damperopeningdirection_clockwise);
        companion object : DeviceMappedEnum<DamperOpeningDirection> {
            private val map = DamperOpeningDirection.values().associateBy(DamperOpeningDirection::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): DamperOpeningDirection? = fromInt(deviceValue)
            override fun toDeviceValue(value: DamperOpeningDirection, linkedWrappers: Map<String, Wrapper>): Int = value.value
            override fun enumValues(): Array<DamperOpeningDirection> = DamperOpeningDirection.values()
        }
        override fun toString(): String = MainApplication.resources.getString(res)
    }

    /**
     * Creates one wrapper per register, adjusts UseHalomo, picks the damper-source enum, then adds
     * the sections. The order of the sections.add calls is the order of the sections in the list.
     */
    override fun initializeSections() {
        super.initializeSections()

        val damperOpeningDirection = EnumSignedRegisterWrapper(device, "DamperOpeningDirection", DamperOpeningDirection)
        // The two checks below cover disjoint hardware sets (22 or 30 and above, versus 25 or 26),
        // so at most one of them assigns a value.
        val useHalomo = SignedRegisterWrapper(device, "UseHalomo")
        // Example: hardware 31 with UseHalomo false is set to true; hardware 31 with it already
        // true is left alone, because of the !boolValue test.
        if ((device.hardwareVersion == 22 || device.hardwareVersion >= 30) && !useHalomo.boolValue) {
            useHalomo.boolValue = true
        }
        // Hardware 25 or 26 with UseHalomo true is set to false; other hardware versions are not
        // touched here.
        if ((device.hardwareVersion == 25 || device.hardwareVersion == 26) && useHalomo.boolValue) {
            useHalomo.boolValue = false
        }
        val damperOpeningDelay = SignedRegisterWrapper(device, "DamperOpeningDelay")
        val usedLang = SignedRegisterWrapper(device, "UsedLang")
        // Example: software 720, hardware 21, UsedLang 1 gives DamperSource710NoPI; the same
        // device with UsedLang 0 gives DamperSource710; software 700, hardware 30, UsedLang 1
        // gives DamperSourceNoPI. All four wrappers read and write the same DamperControl
        // register.
        val damperSource = if (device.softwareVersion >= 710) {
            if ((device.hardwareVersion == 30 || device.hardwareVersion ==21) && usedLang.signedValue == 1) {
                EnumSignedRegisterWrapper(device, "DamperControl", DamperSource710NoPI)
            } else {
                EnumSignedRegisterWrapper(device, "DamperControl", DamperSource710)
            }
        } else {
            if ((device.hardwareVersion == 30 || device.hardwareVersion ==21) && usedLang.signedValue == 1) {
                EnumSignedRegisterWrapper(device, "DamperControl", DamperSourceNoPI)
            } else {
                EnumSignedRegisterWrapper(device, "DamperControl", DamperSource)
            }
            
        }
        val unoccupiedMode = EnumSignedRegisterWrapper(device, "DampUnocMode", UnoccupiedMode)

        // The lower deadband uses NegativeSignedRegisterWrapper while the upper uses
        // SignedRegisterWrapper, so the two bounds go through different wrapper types.
        val supplyTemperatureDeadbandMin = NegativeSignedRegisterWrapper(device, "VentilationDBUnder")
        val supplyTemperatureDeadbandMax = SignedRegisterWrapper(device, "VentilationDBOver")
        val ventilationModeDelay = SignedRegisterWrapper(device, "VentilationModeDelay")

        val resetPosition = SignedRegisterWrapper(device, "MultizoneResetPosition")
        val damperProportionalBand = SignedRegisterWrapper(device, "DamperProportionalBand")
        val damperDifferential = SignedRegisterWrapper(device, "DamperDifferentialDemand")

        val ductHeaterSetpoint = SignedRegisterWrapper(device, "DuctHeaterSP")

        val maximumDamperOpening = SignedRegisterWrapper(device, "DamperMaxPosition")
        val minimumDamperOpeningVentilation = SignedRegisterWrapper(device, "MinDamperOpeningVent")
        val minimumDamperOpeningHeating = SignedRegisterWrapper(device, "MinDamperOpeningHeat")
        val minimumDamperOpeningStandby = SignedRegisterWrapper(device, "MinDamperPosStandby")
        val minimumDamperOpeningCO2 = SignedRegisterWrapper(device, "CO2MinDamperPos")

        // One wrapper is bound to two input elements below, flow range target and damper position,
        // which show the same register under different labels.
        val ventilationModeTarget = SignedRegisterWrapper(device, "VentilationModeTarget")
        val extendedVentilationMode = SignedRegisterWrapper(device, "UseExtVentilationMode")


        /*************
         * Actuator setup
         *************/
        sections.add(
                Section(
                        getString(R.string.vav_damper_actuatorsetup),
                        SelectionElement {
                            it.text = getString(R.string.vav_damper_actuatorsetup_controlsequence)
                            // The choices offered are the entries of whichever enum was selected
                            // above, for example only pressure dependent for DamperSourceNoPI.
                            it.binding = damperSource
                        },
                        SwitchElement {
                            it.text = getString(R.string.vav_damper_actuatorsetup_usehalomo)
                            // Hidden from hardware 22 upward, which includes 25 and 26 where the
                            // value is adjusted above; the switch is only visible below hardware
                            // 22.
                            it.hidden = { device.hardwareVersion >= 22 }
                            it.binding = useHalomo
                        },
                        SignedInputElement {
                            it.text = getString(R.string.vav_damper_actuatorsetup_stroketime)
                            // Reads UseHalomo when invoked, so on hardware below 22 turning the
                            // switch on hides the stroke time input; on hardware 22 or from 30 up
                            // it is hidden because the value was set true.
                            it.hidden = { useHalomo.boolValue }
                            it.binding = damperOpeningDelay
                        },
                        SelectionElement {
                            it.text = getString(R.string.vav_damper_actuatorsetup_openingdirection)
                            it.binding = damperOpeningDirection
                        },
                        SelectionElement {
                            it.text = getString(R.string.vav_damper_actuatorsetup_unoccupiedmode)
                            // Hidden unless the source is 0 or 1, that is for multizone or an
                            // unmapped number. The numbers 0 and 1 taken from DamperSource710
                            // coincide with the device numbers of every damper-source enum.
                            it.hidden = { damperSource.signedValue != DamperSource710.PRESSURE_INDEPENDENT.value && damperSource.signedValue != DamperSource710.PRESSURE_DEPENDENT.value }
                            it.binding = unoccupiedMode
                        }
                )
        )


        /*************
         * Changeover
         *************/
        sections.add(
                Section(
                        getString(R.string.vav_damper_changeover),
                        { damperSource.signedValue != DamperSource710.PRESSURE_INDEPENDENT.value && damperSource.signedValue != DamperSource710.PRESSURE_DEPENDENT.value },

                        SignedInputElement {
                            // The section predicate above is true unless the damper source is
                            // pressure independent or pressure dependent, so Changeover shows only
                            // for those two sources.
                            it.text = getString(R.string.vav_damper_changeover_supplytemperaturedeadbandmin)
                            it.binding = supplyTemperatureDeadbandMin
                        },
                        SignedInputElement {
                            it.text = getString(R.string.vav_damper_changeover_supplytemperaturedeadbandmax)
                            it.binding = supplyTemperatureDeadbandMax
                        },
                        SignedInputElement {
                            it.text = getString(R.string.vav_damper_changeover_ventilationmodedelay)
                            it.binding = ventilationModeDelay
                        }
                )
        )


        /*************
         * Ventilation mode
         *************/
        sections.add(
                Section(
                        getString(R.string.vav_damper_ventilationmode),
                        { damperSource.signedValue != DamperSource710.PRESSURE_INDEPENDENT.value && damperSource.signedValue != DamperSource710.PRESSURE_DEPENDENT.value },

                        SignedInputElement {
                            // The section shows only for sources 0 and 1; within it, this element
                            // shows only for 0 and the next only for 1, so exactly one of the two
                            // ventilationModeTarget inputs is visible.
                            it.text = getString(R.string.vav_damper_ventilationmode_flowrangetarget)
                            it.hidden = { damperSource.signedValue != DamperSource710.PRESSURE_INDEPENDENT.value }
                            it.binding = ventilationModeTarget
                        },
                        SignedInputElement {
                            it.text = getString(R.string.vav_damper_ventilationmode_damperposition)
                            it.hidden = { damperSource.signedValue != DamperSource710.PRESSURE_DEPENDENT.value }
                            it.binding = ventilationModeTarget
                        },
                        SwitchElement {
                            it.text = getString(R.string.vav_damper_ventilationmode_extendedventilationmode)
                            // Unlike the two target inputs, this switch has no predicate of its
                            // own and follows only the section's.
                            it.binding = extendedVentilationMode
                        }
                )
        )


        /*************
         * Limits
         *************/
        sections.add(
                Section(
                        getString(R.string.vav_damper_limits),
                        { damperSource.signedValue != DamperSource710.PRESSURE_DEPENDENT.value },

                        SignedInputElement {
                            // The Limits section predicate is true for pressure dependent, so
                            // limits show for the other sources. Standby is hidden when
                            // AnalogInputMode holds a SignedRegisterValue other than 4; if the
                            // register is absent or holds another type, the is test fails and the
                            // input stays visible.
                            it.text = getString(R.string.vav_damper_movementcontrol_minimumdamperopeningstandby)
                            it.hidden = {
                                device.holdingRegister("AnalogInputMode")?.value is SignedRegisterValue && (device.holdingRegister("AnalogInputMode")?.value as SignedRegisterValue).value !=4
                            }
                            it.binding = minimumDamperOpeningStandby
                        },
                        SignedInputElement {
                            it.text = getString(R.string.vav_damper_movementcontrol_minimumdamperopeningventilation)
                            it.binding = minimumDamperOpeningVentilation
                        },
                        SignedInputElement {
                            // Same test as the standby input with 5 in place of 4: a
                            // SignedRegisterValue of 5, or no such value at all, leaves it
                            // visible.
                            it.text = getString(R.string.vav_damper_movementcontrol_minimumdamperopeningco2)
                            it.hidden = {
                                device.holdingRegister("AnalogInputMode")?.value is SignedRegisterValue && (device.holdingRegister("AnalogInputMode")?.value as SignedRegisterValue).value !=5
                            }
                            it.binding = minimumDamperOpeningCO2
                        },
                        SignedInputElement {
                            // Maximum opening and minimum ventilation opening have no predicate
                            // and follow only the section's.
                            it.text = getString(R.string.vav_damper_movementcontrol_maximumdamperopening)
                            it.binding = maximumDamperOpening
                        }
                )
        )


        /*************
         * Movement control
         *************/
        sections.add(
                Section(
                        getString(R.string.vav_damper_movementcontrol),
                        { damperSource.signedValue == DamperSource710.PRESSURE_INDEPENDENT.value },

                        SignedInputElement {
                            // The Movement control section predicate is true for pressure
                            // independent, so the section shows for pressure dependent and
                            // multizone; reset position is further restricted to multizone (2).
                            it.text = getString(R.string.vav_damper_movementcontrol_resetposition)
                            it.hidden = { damperSource.signedValue != DamperSource710.MULTI_ZONE.value }
                            it.binding = resetPosition
                        },
                        SignedInputElement {
                            it.text = getString(R.string.vav_damper_movementcontrol_demandscaling)
                            // This test matches the section's own predicate, so inside a visible
                            // section demand scaling and the next input are always shown.
                            it.hidden = { damperSource.signedValue == DamperSource710.PRESSURE_INDEPENDENT.value }
                            it.binding = damperProportionalBand
                        },
                        SignedInputElement {
                            it.text = getString(R.string.vav_damper_movementcontrol_minimumincrement)
                            it.hidden = { damperSource.signedValue == DamperSource710.PRESSURE_INDEPENDENT.value }
                            it.binding = damperDifferential
                        }
                )
        )


        /*************
         * Duct heater setup
         *************/
        sections.add(
                Section(
                        getString(R.string.vav_damper_ductheatersetup),
                        {
                            // Example: source 0 with DuctHeaterID 3 gives false and the section
                            // shows; source 0 with DuctHeaterID 0 gives true; source 2 gives true
                            // whenever the register holds a SignedRegisterValue. If DuctHeaterID
                            // is absent or holds another type, the whole expression is false.
                            device.holdingRegister("DuctHeaterID")?.value is SignedRegisterValue &&
                                    (
                                            (damperSource.signedValue != DamperSource710.PRESSURE_INDEPENDENT.value &&
                                            damperSource.signedValue != DamperSource710.PRESSURE_DEPENDENT.value) ||
                                            (device.holdingRegister("DuctHeaterID")?.value as SignedRegisterValue).value == 0
                                    )
                        },

                        SignedInputElement {
                            // Hidden for pressure independent, so for source 0 the section shows
                            // only the duct heater setpoint.
                            it.text = getString(R.string.vav_damper_movementcontrol_minimumdamperopeningheating)
                            it.hidden = { damperSource.signedValue == DamperSource710.PRESSURE_INDEPENDENT.value }
                            it.binding = minimumDamperOpeningHeating
                        },
                        SignedInputElement {
                            it.text = getString(R.string.vav_damper_ductheatersetup_ductheatersetpoint)
                            // The setpoint input has no predicate of its own and is shown whenever
                            // the section is.
                            it.binding = ductHeaterSetpoint
                        }
                )
        )
    }
}
