/*
 * Builds the boiler configuration screen for a BLR device. Enums translate integer register values
 * into localized labels, and `initializeSections` creates register wrappers and arranges them into
 * four sections. Each section and element decides whether it is hidden through a lambda that reads
 * the wrappers' current values. A software version of 600 chooses between two boiler-type wrappers
 * and decides which elements can appear. Several wrapper instances are bound in more than one
 * section, so those elements edit the same object. `elementUpdated` looks elements up by the tags
 * set here, so it depends on `initializeSections` having run first.
 */
package com.tellebex.focus.devices.blr

import androidx.annotation.StringRes
import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionBinding
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.UnsignedRegisterWrapper
import java.util.UUID

/**
 * Configuration fragment for the Boiler controller (BLR)
 */

class BLRBoilerConfig : DeviceConfigCategoryFragment() {

    /**
    BLR Boiler Controller -> Configuration -> Boiler

    section: Configuration
    1a. Boiler type - r/w
    1b1. Enable warm weather shutdown - r/w
    1b2. Value - r/w
    section: END Configuration

    section: Stages Setup (if 1a==Staging Boiler OR Staging Boiler With Valve)
    1. Number of boilers - r/w
    2. Number of boiler stages - r/w
    3. Min off time - r/w
    4. Min on time - r/w
    5. Differential (supply) - r/w
    6. Interstage activation delay - r/w
    7. Interstage deactivation delay - r/w
    8. Activate stages based on supp temp offset - r/w
    9. Lead/lag mode - r/w
    10. Minutes - r/w
    section: END Stages Setup

    section: Valve Setup (if 1a==Staging Boiler With Valve)
    1. Proportional - r/w
    2. Integral - r/w
    3. Reverse acting - r/w
    4. Range - r/w
    5. Minimum valve position - r/w
    6. Disable boiler stages when below - r/w
    section: END Valve Setup

    section: Boiler Setup (if 1a==Modulating Boiler)
    1. Number of boilers - r/w
    2. Min off time - r/w
    3. Min on time - r/w
    4. Interstage activation delay - r/w
    5. Interstage deactivation delay - r/w
    6. Lead/Lag mode - r/w
    7. Minutes - r/w
    8. Use backup when no proof - r/w
    9. Differential (supply) - r/w
    section: END Boiler Setup

    section: Modulating Boiler (if 1a==Modulating Boiler)
    1. Proportional - r/w
    2. Integral - r/w
    3. Reverse acting - r/w
    4. Range - r/w
    5. Use backup when no proof - r/w
    6. Activation point - r/w
    7. Deactivation point - r/w
    section: END Modulating Boiler

     */

    /// Static

    enum class BoilerType (val value: Int, @StringRes val res: Int) {
        /**
         * The integers 0 and 1 match `BoilerTypeOld`, so an old value can be carried over
         * unchanged by integer into this enum, as the Boiler Setup hidden check does.
         */
        STAGING_BOILER(0, R.string.blr_boiler_e_boilertype_stagingboiler),
        STAGING_BOILER_WITH_VALVE(1, R.string.blr_boiler_e_boilertype_stagingboilerwithvalve),
        MODULATING_BOILER(2, R.string.blr_boiler_e_boilertype_modulatingboiler);

        /**
         * The companion is the `DeviceMappedEnum` for this type. The map is keyed by the enum's
         * own value, and `fromInt` returns null for any integer without an entry.
         */
        companion object : DeviceMappedEnum<BoilerType> {
            /**
             * `associateBy` keeps the last entry for a repeated key, so each `value` must stay
             * unique for the lookup to be unambiguous.
             */
            private val map = BoilerType.values().associateBy(BoilerType::value)
            fun fromInt(type: Int) = map[type]

            /**
             * The mapping is one to one between the device integer and the enum value, and
             * `linkedWrappers` is ignored in both directions.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = fromInt(deviceValue)
            override fun toDeviceValue(value: BoilerType, linkedWrappers: Map<String, Wrapper>?) = value.value
            override fun enumValues() = BoilerType.values()
        }

        /**
         * The label is fetched from the application resources each time `toString` is called, not
         * cached when the enum loads.
         */
        override fun toString() = MainApplication.resources.getString(res)
    }

    /**
     * Only the two staging types exist here, and this enum is used as the boiler type when
     * `softwareVersion` is below 600.
     */
    enum class BoilerTypeOld (val value: Int, @StringRes val res: Int) {
        STAGING_BOILER(0, R.string.blr_boiler_e_boilertype_stagingboiler),
        STAGING_BOILER_WITH_VALVE(1, R.string.blr_boiler_e_boilertype_stagingboilerwithvalve);

        companion object : DeviceMappedEnum<BoilerTypeOld> {
            private val map = BoilerTypeOld.values().associateBy(BoilerTypeOld::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = fromInt(deviceValue)
            override fun toDeviceValue(value: BoilerTypeOld, linkedWrappers: Map<String, Wrapper>?) = value.value
            override fun enumValues() = BoilerTypeOld.values()
        }

        override fun toString() = MainApplication.resources.getString(res)
    }

    /**
     * The enum value is a zero-based index, while the device register holds the count itself. The
     * companion shifts by one in each direction.
     */
    enum class NumberOfBoilers (val value: Int, @StringRes val res: Int) {
        ONE(0, R.string.blr_boiler_e_numberofboilers_1),
        TWO(1, R.string.blr_boiler_e_numberofboilers_2),
        THREE(2, R.string.blr_boiler_e_numberofboilers_3),
        FOUR(3, R.string.blr_boiler_e_numberofboilers_4);

        companion object : DeviceMappedEnum<NumberOfBoilers> {
            private val map = values().associateBy(NumberOfBoilers::value)
            fun fromInt(type: Int) = map[type]

            /**
             * Device value 3 gives `fromInt(2)`, which is THREE. A device value of 0 or 5 gives
             * null because no enum value is -1 or 4.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = fromInt(deviceValue - 1)
            /**
             * This is the inverse of the read mapping, so TWO (value 1) is written to the device
             * as 2.
             */
            override fun toDeviceValue(value: NumberOfBoilers, linkedWrappers: Map<String, Wrapper>?) = value.value + 1
            override fun enumValues() = NumberOfBoilers.values()
        }

        override fun toString() = MainApplication.resources.getString(res)
    }

    /**
     * This enum reads the same "NumberOfBoilers" register as `NumberOfBoilers` but knows only ONE
     * and TWO. A device value of 3 or 4 maps to null here.
     */
    enum class NumberOfBoilersMax2 (val value: Int, @StringRes val res: Int) {
        ONE(0, R.string.blr_boiler_e_numberofboilers_1),
        TWO(1, R.string.blr_boiler_e_numberofboilers_2);

        companion object : DeviceMappedEnum<NumberOfBoilersMax2> {
            private val map = values().associateBy(NumberOfBoilersMax2::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = fromInt(deviceValue - 1)
            override fun toDeviceValue(value: NumberOfBoilersMax2, linkedWrappers: Map<String, Wrapper>?) = value.value + 1
            override fun enumValues() = NumberOfBoilersMax2.values()
        }

        override fun toString() = MainApplication.resources.getString(res)
    }

    /**
     * This uses the same offset of one as the boiler counts: device value 4 reads as FOUR, and
     * FOUR writes back as 4.
     */
    enum class NumberOfStages (val value: Int, @StringRes val res: Int) {
        ONE(0, R.string.blr_boiler_e_numberofstages_1),
        TWO(1, R.string.blr_boiler_e_numberofstages_2),
        THREE(2, R.string.blr_boiler_e_numberofstages_3),
        FOUR(3, R.string.blr_boiler_e_numberofstages_4);

        companion object : DeviceMappedEnum<NumberOfStages> {
            private val map = NumberOfStages.values().associateBy(NumberOfStages::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = fromInt(deviceValue - 1)
            override fun toDeviceValue(value: NumberOfStages, linkedWrappers: Map<String, Wrapper>?) = value.value + 1
            override fun enumValues() = NumberOfStages.values()
        }

        override fun toString() = MainApplication.resources.getString(res)
    }

    /**
     * This is the two-stage version of the stage count with the same offset. Device value 3 or 4
     * maps to null.
     */
    private enum class NumberOfStagesMax2 (val value: Int, @StringRes val res: Int) {
        ONE(0, R.string.blr_boiler_e_numberofstages_1),
        TWO(1, R.string.blr_boiler_e_numberofstages_2);

        companion object : DeviceMappedEnum<NumberOfStagesMax2> {
            private val map = values().associateBy(NumberOfStagesMax2::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = fromInt(deviceValue - 1)
            override fun toDeviceValue(value: NumberOfStagesMax2, linkedWrappers: Map<String, Wrapper>?) = value.value + 1
            override fun enumValues() = NumberOfStagesMax2.values()
        }

        override fun toString() = MainApplication.resources.getString(res)
    }

    /**
     * The mapping is one to one, so the device integer equals the enum value. An integer outside
     * 0..3 reads as null.
     */
    enum class LeadLagMode (val value: Int, @StringRes val res: Int) {
        NONE(0, R.string.blr_boiler_e_leadlagmode_none),
        ALTERNATE_AFTER_EACH_CALL(1, R.string.blr_boiler_e_leadlagmode_alternateaftereachcall),
        ALTERNATE_WITH_FIXED_RUN_TIME(2, R.string.blr_boiler_e_leadlagmode_alternatewithfixedruntime),
        EQUAL_RUN_TIME(3, R.string.blr_boiler_e_leadlagmode_equalruntime);

        companion object : DeviceMappedEnum<LeadLagMode> {
            private val map = values().associateBy(LeadLagMode::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = fromInt(deviceValue)
            override fun toDeviceValue(value: LeadLagMode, linkedWrappers: Map<String, Wrapper>?) = value.value
            override fun enumValues() = LeadLagMode.values()
        }

        override fun toString() = MainApplication.resources.getString(res)
    }

    /**
     * The mapping is one to one for the three output ranges. This enum is private and used by both
     * the valve and the modulating range selectors.
     */
    private enum class ValveRange (val value: Int, @StringRes val res: Int) {
        V_0_10(0, R.string.blr_boiler_e_valverange_0to10),
        V_2_10(1, R.string.blr_boiler_e_valverange_2to10),
        V_0_5(2, R.string.blr_boiler_e_valverange_0to5);

        companion object : DeviceMappedEnum<ValveRange> {
            private val map = values().associateBy(ValveRange::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = fromInt(deviceValue)
            override fun toDeviceValue(value: ValveRange, linkedWrappers: Map<String, Wrapper>?) = value.value
            override fun enumValues() = ValveRange.values()
        }

        override fun toString() = MainApplication.resources.getString(res)
    }

        /// Overrides ///

        override fun initializeSections() {
            // The base class setup runs before any section of this screen is added to `sections`.
            super.initializeSections()

            ///region 1. Configuration
                val boilerTypeNew = BoilerTypeEnumSignedRegisterWrapper(
                    device,
                    "ValveIncludedInSequence",
                    "UseModulatingBoiler",
                    BoilerType
                )

                // Both boiler-type wrappers are built on "ValveIncludedInSequence" whatever the
                // version. Only the one chosen below is bound to an element, and the hidden
                // lambdas tell them apart with `as?` casts.
                val boilerTypeOld = EnumSignedRegisterWrapper<BoilerTypeOld>(
                    device,
                    "ValveIncludedInSequence",
                    BoilerTypeOld
                )

                // If the software version of the device is >= 600, then we can safely assume this
                // device supports the new/updated boiler types on the controller
                val boilerType: SelectionBinding = if (device.softwareVersion >= 600) {
                    // The version 600 and later wrapper is also given "UseModulatingBoiler" and
                    // the `BoilerType` enum. The hidden checks only expect `MODULATING_BOILER`
                    // from this wrapper.
                    boilerTypeNew
                } else {
                    // Below version 600 the selection offers only the two staging types from
                    // `BoilerTypeOld`.
                    boilerTypeOld
                }

                // One wrapper backs both the warm-weather switch and its value input. The input
                // below is hidden whenever this register reads zero.
                val warmWeatherShutdown = SignedRegisterWrapper99(device,"BoilerWarmWeatherShutDown")
                ///endregion

            ///region 1. Stages Setup
                val numberOfBoilers = EnumSignedRegisterWrapper<NumberOfBoilers>(device, "NumberOfBoilers", NumberOfBoilers)
                // Both wrappers read the same "NumberOfBoilers" register through different enums.
                // With 3 or 4 boilers on the device, `numberOfBoilersMax2.enumValue` is null.
                val numberOfBoilersMax2 = EnumSignedRegisterWrapper<NumberOfBoilersMax2>(device, "NumberOfBoilers", NumberOfBoilersMax2)
                // Both stage wrappers read "NumberOfBoilerStages". They are separate instances,
                // and `elementUpdated` writes only through the four-stage one.
                val numberOfStagesMax2 = EnumSignedRegisterWrapper<NumberOfStagesMax2>(device, "NumberOfBoilerStages", NumberOfStagesMax2)
                val numberOfStages = EnumSignedRegisterWrapper<NumberOfStages>(device, "NumberOfBoilerStages", NumberOfStages)

                // `minOffTime` and `minOnTime` are bound in both Stages Setup and Boiler Setup, so
                // the two sections edit the same wrapper instance.
                val minOffTime = SignedRegisterWrapper(device, "BoilerMinOffTime")
                val minOnTime = SignedRegisterWrapper(device, "BoilerMinOnTime")

                // `differential` is bound in Stages Setup and Boiler Setup, and it is also handed
                // to the derived wrapper for "disable boiler stages when below".
                val differential = SignedRegisterWrapper(device, "BoilerTargetDifferential")

                val interstageActivationDelay = SignedRegisterWrapper(device, "InterStgActivDelay")
                val interstageDeactivationDelay = SignedRegisterWrapper(device, "InterStgDeactDelay")

                // This plain signed register is bound to a `SwitchElement`, so the switch state
                // comes straight from the register value.
                val activateStagesBasedOnSuppTempOffset = SignedRegisterWrapper(device, "UseOffsetSequence")

                val leadLagMode = EnumSignedRegisterWrapper<LeadLagMode>(device, "BoilerLeadLagSequence", LeadLagMode)
                // This is the only unsigned wrapper on the screen, but it is bound to
                // `SignedInputElement` instances in both staging-related sections.
                val leadLagRunTime = UnsignedRegisterWrapper(device, "BoilerFixedRunTimeMinutes")
            ///endregion

            ///region 2. Valve Setup
                val valveProportional = SignedRegisterWrapper(device, "ValveProportional")
                val valveIntegral = SignedRegisterWrapper(device, "ValveIntegral")
                val valveReverseActing = SignedRegisterWrapper(device, "AnalogOutputReverseActing")
                val valveRange = EnumSignedRegisterWrapper<ValveRange>(device, "AnalogOutputRange", ValveRange)

                // `minValvePosition` backs "Minimum valve position" in Valve Setup and also
                // "Activation point" in the Modulating Boiler section.
                val minValvePosition = SignedRegisterWrapper(device, "MinValvePosition")

                // Derived from the minimum valve position, written out through the differential
                val disableBoilerStagesWhenBelow = DisableBoilerFakeSignedRegisterWrapper(minValvePosition, differential)
            ///endregion

            ///region 3. Boiler Setup
                // Section 3 Unique
                val useBackupWhenNoProof = SignedRegisterWrapper(device, "UseBackupModulatingBoiler")
            ///endregion

            ///region 4. Modulating Boiler
                // Section 4 Unique
                val modulatingProportional = SignedRegisterWrapper(device, "ValveProportional")
                // `modulatingProportional`, `modulatingIntegral`, `modulatingReverseActing` and
                // `modulatingRange` use the same register names as the valve wrappers above, but
                // they are separate wrapper instances. The Valve Setup and Modulating Boiler
                // sections therefore hold independent copies of these registers.
                val modulatingIntegral = SignedRegisterWrapper(device, "ValveIntegral")
                val modulatingReverseActing = SignedRegisterWrapper(device, "AnalogOutputReverseActing")
                val modulatingRange = EnumSignedRegisterWrapper<ValveRange>(device, "AnalogOutputRange", ValveRange)
            ///endregion

            val configurationTitle = getString(R.string.blr_boiler_configuration)
            // This section is built without a hidden predicate, unlike the three sections after
            // it.
            sections.add(
                Section(
                    configurationTitle,
                    arrayOf(

                        ///region 1a.Boiler type
                        SelectionElement {
                            it.text = getString(R.string.blr_boiler_configuration_boilertype)
                            // The bound wrapper is the version-dependent choice made above, so
                            // older devices are offered only the two staging types.
                            it.binding = boilerType
                        },
                        ///endregion

                        ///region 1b1.Enable warm weather shutdown
                        SwitchElement {
                            it.text = getString(R.string.blr_boiler_configuration_warmweathershutdown)
                            it.binding = warmWeatherShutdown
                        },
                        ///endregion

                        ///region 1b2. Value
                        SignedInputElement {
                            it.text = getString(R.string.blr_boiler_configuration_value)
                            // This lambda is evaluated when visibility is checked, not once. A
                            // register value of 0, a null value, or a value that is not a
                            // `SignedRegisterValue` hides the input, while a value of 5 shows it.
                            it.hidden = { ((warmWeatherShutdown.registerValue as? SignedRegisterValue)?.value ?: 0) == 0 }
                            it.binding = warmWeatherShutdown
                        },
                        ///endregion
                    )
                )
            )


            // 1. Stages Setup (Hidden if Modulating Boiler is selected)
            val stagesTitle = getString(R.string.blr_boiler_stagessetup)
            sections.add(
                Section(
                    stagesTitle,
                    {
                        // Stages Setup is hidden only on version 600 or later when the new wrapper
                        // reports `MODULATING_BOILER`. On older devices the cast fails and the
                        // comparison is false, so the section stays visible.
                        device.softwareVersion >= 600 &&
                            (boilerType as? BoilerTypeEnumSignedRegisterWrapper<*>)?.enumValue == BoilerType.MODULATING_BOILER
                    },
                    arrayOf(

                        ///region 1. Number of boilers
                        SelectionElement {
                            // `elementUpdated` matches this tag to detect a change in the number
                            // of boilers.
                            it.tag = "NumberOfBoilers"
                            it.text = getString(R.string.blr_boiler_stagessetup_numberofboilers)
                            // This pair of selectors shows exactly one choice per version: 1 to 4
                            // boilers at version 600 or later, and 1 to 2 boilers below it.
                            it.hidden = { device.softwareVersion < 600 }
                            it.binding = numberOfBoilers
                        },
                        SelectionElement {
                            it.tag = "NumberOfBoilersMax2"
                            it.text = getString(R.string.blr_boiler_stagessetup_numberofboilers)
                            it.hidden = { device.softwareVersion >= 600 }
                            it.binding = numberOfBoilersMax2
                        },
                        ///endregion

                        ///region 2. Number of boiler stages
                        SelectionElement {
                            // `elementUpdated` finds this element by tag to test its visibility
                            // and to reset its value.
                            it.tag = "NumberOfStages"
                            it.text = getString(R.string.blr_boiler_stagessetup_numberofboilerstages)
                            // This selector is shown only at version 600 or later with exactly one
                            // boiler, and it offers up to four stages.
                            it.hidden = {
                                device.softwareVersion < 600 || numberOfBoilers.enumValue != NumberOfBoilers.ONE
                            }
                            it.binding = numberOfStages
                        },
                        SelectionElement {
                            it.tag = "NumberOfStagesMax2"
                            it.text = getString(R.string.blr_boiler_stagessetup_numberofboilerstages)
                            // This selector is shown only at version 600 or later with exactly two
                            // boilers. With three or four boilers, or below version 600, both
                            // stage selectors are hidden, which is the case `elementUpdated`
                            // resets.
                            it.hidden = {
                                device.softwareVersion < 600 || numberOfBoilers.enumValue != NumberOfBoilers.TWO
                            }
                            it.binding = numberOfStagesMax2
                        },
                        ///endregion

                        ///region 3. Min off time
                        SignedInputElement {
                            it.text = getString(R.string.blr_boiler_stagessetup_minofftime)
                            it.binding = minOffTime
                        },
                        ///endregion

                        ///region 4. Min on time
                        SignedInputElement {
                            it.text = getString(R.string.blr_boiler_stagessetup_minontime)
                            it.binding = minOnTime
                        },
                        ///endregion

                        ///region 5. Differential
                        SignedInputElement {
                            it.text = getString(R.string.blr_boiler_stagessetup_differential)
                            // Each version's wrapper is compared with its own enum's
                            // staging-with-valve value. The differential is hidden in that mode
                            // for either version.
                            it.hidden = {
                                if (device.softwareVersion >= 600) {
                                    (boilerType as? BoilerTypeEnumSignedRegisterWrapper<*>)?.enumValue == BoilerType.STAGING_BOILER_WITH_VALVE
                                } else {
                                    (boilerType as? EnumSignedRegisterWrapper<*>)?.enumValue == BoilerTypeOld.STAGING_BOILER_WITH_VALVE
                                }
                            }
                            it.binding = differential
                        },
                        ///endregion

                        ///region 6. Interstage activation delay
                        SignedInputElement {
                            it.text = getString(R.string.blr_boiler_stagessetup_interstageactivationdelay)
                            // This is hidden only at version 600 or later with one boiler and one
                            // stage, and it is always shown below version 600.
                            it.hidden = {
                                device.softwareVersion >= 600 &&
                                    numberOfBoilers.enumValue == NumberOfBoilers.ONE &&
                                    numberOfStages.enumValue == NumberOfStages.ONE
                            }
                            it.binding = interstageActivationDelay
                        },
                        ///endregion

                        ///region 7. Interstage deactivation delay
                        SignedInputElement {
                            it.text = getString(R.string.blr_boiler_stagessetup_interstagedeactivationdelay)
                            it.hidden = {
                                device.softwareVersion >= 600 &&
                                    numberOfBoilers.enumValue == NumberOfBoilers.ONE &&
                                    numberOfStages.enumValue == NumberOfStages.ONE
                            }
                            it.binding = interstageDeactivationDelay
                        },
                        ///endregion

                        ///region 8. Activate stages based on supp temp offset
                        SwitchElement {
                            it.text = getString(R.string.blr_boiler_stagessetup_activatestagesbasedonsupptempoffset)
                            // This is hidden in staging-with-valve mode, or with a single boiler
                            // and a single stage. For example, two boilers without a valve show
                            // the switch.
                            it.hidden = {
                                val withValve = if (device.softwareVersion >= 600) {
                                    (boilerType as? BoilerTypeEnumSignedRegisterWrapper<*>)?.enumValue == BoilerType.STAGING_BOILER_WITH_VALVE
                                } else {
                                    (boilerType as? EnumSignedRegisterWrapper<*>)?.enumValue == BoilerTypeOld.STAGING_BOILER_WITH_VALVE
                                }
                                withValve || (numberOfBoilers.enumValue == NumberOfBoilers.ONE &&
                                    numberOfStages.enumValue == NumberOfStages.ONE)
                            }
                            it.binding = activateStagesBasedOnSuppTempOffset
                        },
                        ///endregion

                        ///region 9. Lead/Lag mode
                        SelectionElement {
                            it.text = getString(R.string.blr_boiler_stagessetup_leadlagmode)
                            // Unlike the delays above, this check does not depend on the version.
                            // One boiler with one stage hides the selector.
                            it.hidden = {
                                numberOfBoilers.enumValue == NumberOfBoilers.ONE &&
                                    numberOfStages.enumValue == NumberOfStages.ONE
                            }
                            it.binding = leadLagMode
                        },
                        ///endregion

                        ///region 10. Minutes
                        SignedInputElement {
                            it.text = getString(R.string.blr_boiler_stagessetup_runtime)
                            // This is shown only when there is more than one boiler or stage and
                            // lead/lag mode is `ALTERNATE_WITH_FIXED_RUN_TIME`. Any other mode
                            // hides the minutes input.
                            it.hidden =
                                {
                                    (numberOfBoilers.enumValue == NumberOfBoilers.ONE &&
                                        numberOfStages.enumValue == NumberOfStages.ONE) ||
                                        leadLagMode.enumValue != LeadLagMode.ALTERNATE_WITH_FIXED_RUN_TIME
                                }
                            it.binding = leadLagRunTime
                        },
                        ///endregion
                    )
                )
            )
            // End 1. Stages Setup (Hidden if Modulating Boiler is selected)


            // 2. Valve Setup (Staging Boiler with valve is selected)
            val valveTitle = getString(R.string.blr_boiler_valvesetup)
            // Valve Setup is visible only when the active wrapper reports staging-with-valve. Each
            // version is compared against its own enum.
            sections.add(
                Section(
                    valveTitle,
                    {
                        // If the cast for the current version fails, the comparison with a null
                        // value is true, which hides the section.
                        if (device.softwareVersion >= 600) {
                            (boilerType as? BoilerTypeEnumSignedRegisterWrapper<*>)?.enumValue != BoilerType.STAGING_BOILER_WITH_VALVE
                        } else {
                            (boilerType as? EnumSignedRegisterWrapper<*>)?.enumValue != BoilerTypeOld.STAGING_BOILER_WITH_VALVE
                        }
                    },
                    arrayOf(

                        ///region 1. Proportional
                        SignedInputElement {
                            it.text = getString(R.string.blr_boiler_valvesetup_proportional)
                            it.binding = valveProportional
                        },
                        ///endregion

                        ///region 2. Integral
                        SignedInputElement {
                            it.text = getString(R.string.blr_boiler_valvesetup_integral)
                            it.binding = valveIntegral
                        },
                        ///endregion

                        ///region 3. Reverse acting
                        SwitchElement {
                            it.text = getString(R.string.blr_boiler_valvesetup_reverseacting)
                            it.binding = valveReverseActing
                        },
                        ///endregion

                        ///region 4. Range
                        SelectionElement {
                            it.text = getString(R.string.blr_boiler_valvesetup_range)
                            it.binding = valveRange
                        },
                        ///endregion

                        ///region 5. Minimum valve position
                        SignedInputElement {
                            it.text = getString(R.string.blr_boiler_valvesetup_minimumvalveposition)
                            it.binding = minValvePosition
                        },
                        ///endregion

                        ///region 6. Disable boiler stages when below
                        SignedInputElement {
                            it.text = getString(R.string.blr_boiler_valvesetup_disableboilerstageswhenbelow)
                            // This is bound to the derived wrapper built from `minValvePosition`
                            // and `differential`, not to a register of its own.
                            it.binding = disableBoilerStagesWhenBelow
                        },
                        ///endregion
                    )
                )
            )
            // End 2. Valve Setup (Staging Boiler with valve is selected)


            // 3. Boiler Setup (Hidden unless Modulating Boiler is selected)
            val boilerTitle = getString(R.string.blr_boiler_boilersetup)
            // This lambda converts either version's boiler type into a `BoilerType` before
            // deciding, so one comparison serves both versions.
            val boilerSectionHidden = {
                device.softwareVersion

                val boilerTypeOpt = if (boilerType is BoilerTypeEnumSignedRegisterWrapper<*> && boilerType.enumValue != null) {
                    // After the `is` check and the non-null check, the value can only be a
                    // `BoilerType`, so the cast holds.
                    boilerType.enumValue as BoilerType
                } else if (boilerType is EnumSignedRegisterWrapper<*> && boilerType.enumValue != null) {
                    // The old wrapper can only hold `BoilerTypeOld` values, which are 0 or 1.
                    val oldVersion = boilerType.enumValue as BoilerTypeOld

                    val newValue = BoilerTypeOld.toDeviceValue(oldVersion, null)
                    // `toDeviceValue` returns 0 or 1, and `BoilerType.fromInt` maps those to the
                    // two staging types. The non-null assertion always has an entry, and old
                    // devices never show this section.
                    BoilerType.fromInt(newValue)!!
                } else {
                    // A missing or unreadable boiler type falls back to staging, which keeps
                    // Boiler Setup hidden.
                    BoilerType.STAGING_BOILER
                }

                // hide the boiler section if this is NOT a modulating boiler
                boilerTypeOpt != BoilerType.MODULATING_BOILER
            }

            sections.add(
                Section(
                    boilerTitle,
                    boilerSectionHidden,
                    arrayOf(

                        ///region 1. Number of boilers
                        SelectionElement {
                            // This element shares its tag with the two-boiler selector in Stages
                            // Setup, so an update here also runs the stage reset in
                            // `elementUpdated`.
                            it.tag = "NumberOfBoilersMax2"
                            it.text = getString(R.string.blr_boiler_stagessetup_numberofboilers)
                            // The only selector for the number of boilers in this section exists
                            // from version 600 on, and it offers at most two boilers.
                            it.hidden = { device.softwareVersion < 600 }
                            it.binding = numberOfBoilersMax2
                        },
                        ///endregion

                        ///region 2. Min off time
                        SignedInputElement {
                            it.text = getString(R.string.blr_boiler_stagessetup_minofftime)
                            it.binding = minOffTime
                        },
                        ///endregion

                        ///region 3. Min on time
                        SignedInputElement {
                            it.text = getString(R.string.blr_boiler_stagessetup_minontime)
                            it.binding = minOnTime
                        },
                        ///endregion

                        ///region 4. Interstage activation delay
                        SignedInputElement {
                            it.text = getString(R.string.blr_boiler_stagessetup_interstageactivationdelay)
                            // This is hidden below version 600, or when backup is off with one
                            // boiler. With backup on and one boiler it is shown.
                            it.hidden = {
                                device.softwareVersion < 600 ||
                                    (((useBackupWhenNoProof.registerValue as? SignedRegisterValue)?.value ?: 0) == 0 &&
                                        numberOfBoilersMax2.enumValue == NumberOfBoilersMax2.ONE)
                            }
                            it.binding = interstageActivationDelay
                        },
                        ///endregion

                        ///region 5. Interstage deactivation delay
                        SignedInputElement {
                            it.text = getString(R.string.blr_boiler_stagessetup_interstagedeactivationdelay)
                            it.hidden = {
                                device.softwareVersion < 600 ||
                                    (((useBackupWhenNoProof.registerValue as? SignedRegisterValue)?.value ?: 0) == 0 &&
                                        numberOfBoilersMax2.enumValue == NumberOfBoilersMax2.ONE)
                            }
                            it.binding = interstageDeactivationDelay
                        },
                        ///endregion

                        ///region 6. Lead/Lag mode
                        SelectionElement {
                            it.text = getString(R.string.blr_boiler_stagessetup_leadlagmode)
                            // Below version 600, or with a single boiler, the lead/lag mode choice
                            // is hidden.
                            it.hidden = {
                                device.softwareVersion < 600 || numberOfBoilersMax2.enumValue == NumberOfBoilersMax2.ONE
                            }
                            it.binding = leadLagMode
                        },
                        ///endregion

                        ///region 7. Minutes
                        SignedInputElement {
                            it.text = getString(R.string.blr_boiler_stagessetup_runtime)
                            // This check reads the boiler count through the 1 to 4 wrapper, which
                            // shares the register with `numberOfBoilersMax2`. A count of 1 hides
                            // the input, as does any mode other than fixed run time.
                            it.hidden = {
                                numberOfBoilers.enumValue == NumberOfBoilers.ONE ||
                                    leadLagMode.enumValue != LeadLagMode.ALTERNATE_WITH_FIXED_RUN_TIME
                            }
                            it.binding = leadLagRunTime
                        },
                        ///endregion

                        ///region 8. Use backup when no proof
                        SwitchElement {
                            it.text = getString(R.string.blr_boiler_modulatingboiler_usebackupwhennoproof)
                            // This is the same wrapper instance as the backup switch in the
                            // Modulating Boiler section.
                            it.binding = useBackupWhenNoProof
                        },
                        ///endregion

                        ///region 9. Differential (supply)
                        SignedInputElement {
                            it.text = getString(R.string.blr_boiler_stagessetup_differential)
                            // The supply differential is shown here only while the backup switch
                            // register is nonzero.
                            it.hidden = { ((useBackupWhenNoProof.registerValue as? SignedRegisterValue)?.value ?: 0) == 0 }
                            it.binding = differential
                        },
                        ///endregion

                    )
                )
            )
            // End 3. Boiler Setup (Hidden unless Modulating Boiler is selected)


            // 4. Modulating Boiler
            val modulatingTitle = getString(R.string.blr_boiler_modulatingboiler)
            sections.add(
                Section(
                    modulatingTitle,
                    {
                        // This section is hidden on every device below version 600, and otherwise
                        // unless the new wrapper reports `MODULATING_BOILER`.
                        device.softwareVersion < 600 ||
                            (boilerType as? BoilerTypeEnumSignedRegisterWrapper<*>)?.enumValue != BoilerType.MODULATING_BOILER
                    },
                    arrayOf(

                        ///region 1.Proportional
                        SignedInputElement {
                            it.text = getString(R.string.blr_boiler_modulatingboiler_proportional)
                            // The four controls from here to Range are bound to the modulating
                            // wrapper instances, not to the Valve Setup ones.
                            it.binding = modulatingProportional
                        },
                        ///endregion

                        ///region 2.Integral
                        SignedInputElement {
                            it.text = getString(R.string.blr_boiler_modulatingboiler_integral)
                            it.binding = modulatingIntegral
                        },
                        ///endregion

                        ///region 3.Reverse acting
                        SwitchElement {
                            it.text = getString(R.string.blr_boiler_modulatingboiler_reverseacting)
                            it.binding = modulatingReverseActing
                        },
                        ///endregion

                        ///region 4.Range
                        SelectionElement {
                            it.text = getString(R.string.blr_boiler_modulatingboiler_range)
                            it.binding = modulatingRange
                        },
                        ///endregion

                        ///region 5.Use backup when no proof
                        SwitchElement {
                            it.text = getString(R.string.blr_boiler_modulatingboiler_usebackupwhennoproof)
                            // These last three elements also carry their own hidden check below
                            // version 600, although that version already hides the whole section.
                            it.hidden = { device.softwareVersion < 600 }
                            it.binding = useBackupWhenNoProof
                        },
                        ///endregion

                        ///region 6.Activation point
                        SignedInputElement {
                            it.text = getString(R.string.blr_boiler_modulatingboiler_activationpoint)
                            it.hidden = { device.softwareVersion < 600 }
                            // "Activation point" edits the same `minValvePosition` wrapper as
                            // "Minimum valve position" in Valve Setup.
                            it.binding = minValvePosition
                        },
                        ///endregion

                        ///region 7.Deactivation point
                        SignedInputElement {
                            it.text = getString(R.string.blr_boiler_modulatingboiler_deactivationpoint)
                            it.hidden = { device.softwareVersion < 600 }
                            // "Deactivation point" edits the same derived wrapper as "Disable
                            // boiler stages when below" in Valve Setup.
                            it.binding = disableBoilerStagesWhenBelow
                        },
                        ///endregion
                    )
                )
            )
            // End 4. Modulating Boiler
        }

        /**
         * This method runs after an element's value changes and recomputes the stage selector
         * state when the number of boilers changes.
         */
        override fun elementUpdated(element: UUID) {
            // The base class handling runs first, so the checks below see the updated wrapper
            // values.
            super.elementUpdated(element)

            // When the number of boilers changes and both stage selections end up hidden,
            // reset the number of stages to zero
            val updatedElement = elementWithUUID(element) ?: return
            // Only the two number-of-boilers tags trigger the reset. Every other element returns
            // early.
            val updateMade =
                updatedElement.tag == "NumberOfBoilers" || updatedElement.tag == "NumberOfBoilersMax2"
            if (!updateMade) {
                return
            }

            // Both stage selectors must be found and be `SelectionElement` instances, or nothing
            // is reset.
            val numberOfStages = elementWithTag("NumberOfStages") as? SelectionElement ?: return
            val numberOfStagesMax2 = elementWithTag("NumberOfStagesMax2") as? SelectionElement ?: return

            // The hidden lambdas run now against the new boiler count. A null lambda counts as not
            // hidden. For example, choosing three boilers at version 600 or later hides both
            // selectors, and below version 600 both are always hidden.
            if (numberOfStages.hidden?.invoke() == true && numberOfStagesMax2.hidden?.invoke() == true) {
                // Only the four-stage selector's binding is written. The two-stage selector reads
                // the same register name through its own wrapper.
                numberOfStages.binding?.value = 0
            }
        }

}
