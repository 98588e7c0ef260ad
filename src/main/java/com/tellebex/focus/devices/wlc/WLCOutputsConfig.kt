/*
 * Builds the settings page for a WLC device's outputs. initializeSections creates one wrapper per
 * device register, then adds sections of input, selection and switch elements bound to those
 * wrappers, in the order they are added. The sequence modifier is not a register of its own: it is
 * read from and written to the two output-2 flag registers through the Modifier companion, and its
 * value drives lambdas on the three output-2 sections. Output 5 works the same way on a smaller
 * scale: Mode, read from its own register, drives the hidden lambdas of elements that share one
 * band register. Both enums take their display text from string resources.
 */
package com.tellebex.focus.devices.wlc

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

/**
 * Configuration page for the outputs of a WLC device
 */
class WLCOutputsConfig : DeviceConfigCategoryFragment()
{
    /**
     * All wrappers are created before any section is added because the initializers and lambdas
     * capture them. Each lambda therefore reads the wrapper's enumValue at the moment it runs, not
     * a value fixed when the page is built.
     */
    override fun initializeSections()
    {
        // Sections added below are appended after whatever the base setup has placed in sections.
        super.initializeSections()

        /**
         * \defgroup WLCSequenceConfig
         * \ingroup WLCDeviceConfig
         * @{
         */

        val useBypassValve = SignedRegisterWrapper(device, "UseBypassValveOutput2")
        // These two flags together encode the output-2 modifier. No element binds them directly;
        // they are reached only through sequenceModifier's linked map.
        val useDamper = SignedRegisterWrapper(device, "UseDamperOutput2")
        // The map keys must match the strings the Modifier companion looks up ("useBypassValve",
        // "useDamper"). If a key is absent or its value is not a SignedRegisterWrapper, reads fall
        // back to NONE and writes change nothing.
        val sequenceModifier = EnumSignedRegisterWrapper(device, "", Modifier, mapOf("useBypassValve" to useBypassValve, "useDamper" to useDamper))

        val sequenceHeatCoolDelay = SignedRegisterWrapper(device, "HeatCoolDelay")

        /**
         * \defgroup WLC_Output_1
         * Output 1 - Boiler
         * @{
         */
        val output1Setpoint = SignedRegisterWrapper(device, "Output1Setpoint")
        val output1Differential = SignedRegisterWrapper(device, "Output1Band")
        /// @}

        /**
         * \defgroup WLC_Output_2
         * Output 2 - Cool, bypass valve or damper
         * @{
         */
        val output2Setpoint = SignedRegisterWrapper(device, "Output2Setpoint")
        val output2Differential = SignedRegisterWrapper(device, "Output2Band")
        // The same three output-2 wrappers are bound in all three output-2 sections, so an edit in
        // any of them changes the same registers.
        val output2ReverseActing = SignedRegisterWrapper(device, "Output2ReverseActing")
        /// @}

        /**
         * \defgroup WLC_Output_3
         * Output 3 - Pump
         * @{
         */
        val output3Setpoint = SignedRegisterWrapper(device, "Output3Setpoint")
        val output3Differential = SignedRegisterWrapper(device, "Output3Band")
        /// @}

        /**
         * \defgroup WLC_Output_4
         * Output 4 - First Stage Cooling
         * @{
         */
        val output4Setpoint = SignedRegisterWrapper(device, "Output4Setpoint")
        val output4Differential = SignedRegisterWrapper(device, "Output4Band")
        /// @}

        /**
         * \defgroup WLC_Output_5
         * Output 5 - Second Stage Cooling
         * @{
         */
        val output5Setpoint = SignedRegisterWrapper(device, "Output5Setpoint")
        // The register value maps through Mode.fromDeviceValue: 0 gives PROPORTIONAL, 1 gives
        // DIFFERENTIAL, and any other value gives null.
        val output5Mode = EnumSignedRegisterWrapper(device, "Output5UseDifferential", Mode)
        // One band register backs two elements in the output-5 section. They differ only in label
        // and in which mode leaves them visible.
        val output5Band = SignedRegisterWrapper(device, "Output5Band")
        val output5Minimum = SignedRegisterWrapper(device, "Output5MinimumValue")
        /// @}

        sections.add(
            Section(
                getString(R.string.wlc_outputs_sequence), arrayOf(
                    SelectionElement(
                        initializer = {
                            text = getString(R.string.wlc_outputs_sequence_modifier)
                            binding = sequenceModifier
                        }),
                    SignedInputElement(
                        initializer = {
                            text = getString(R.string.wlc_outputs_sequence_heatcooldelay)
                            binding = sequenceHeatCoolDelay
                        })
                )
            )
        )

        sections.add(
            Section(
                getString(R.string.wlc_outputs_output1boiler), arrayOf(
                    SignedInputElement(
                        initializer = {
                            text = getString(R.string.wlc_outputs_output_setpoint)
                            binding = output1Setpoint
                        }),
                    SignedInputElement(
                        initializer = {
                            text = getString(R.string.wlc_outputs_output_differential)
                            binding = output1Differential
                        })
                )
            )
        )

        // The three output-2 sections carry lambdas that compare the modifier against NONE,
        // USE_BYPASS_VALVE and USE_DAMPER in turn. For each of the three modifier values, exactly
        // one lambda returns false. For example, USE_DAMPER makes the cool and bypass lambdas
        // return true and the damper lambda return false.
        sections.add(
            Section(
                getString(R.string.wlc_outputs_output2cool), sequence@{ return@sequence sequenceModifier.enumValue != Modifier.NONE }, arrayOf(
                    SignedInputElement(
                        initializer = {
                            text = getString(R.string.wlc_outputs_output_setpoint)
                            binding = output2Setpoint
                        }),
                    SignedInputElement(
                        initializer = {
                            text = getString(R.string.wlc_outputs_output_differential)
                            binding = output2Differential
                        }),
                    SwitchElement(
                        initializer = {
                            text = getString(R.string.wlc_outputs_output_reverseacting)
                            binding = output2ReverseActing
                        })
                )
            )
        )

        // This lambda returns false only when both flag reads produce USE_BYPASS_VALVE, which
        // means UseBypassValveOutput2 is set.
        sections.add(
            Section(
                getString(R.string.wlc_outputs_output2bypass), sequence@{ return@sequence sequenceModifier.enumValue != Modifier.USE_BYPASS_VALVE }, arrayOf(
                    SignedInputElement(
                        initializer = {
                            text = getString(R.string.wlc_outputs_output_setpoint)
                            binding = output2Setpoint
                        }),
                    SignedInputElement(
                        initializer = {
                            text = getString(R.string.wlc_outputs_output_differential)
                            binding = output2Differential
                        }),
                    SwitchElement(
                        initializer = {
                            text = getString(R.string.wlc_outputs_output_reverseacting)
                            binding = output2ReverseActing
                        })
                )
            )
        )

        // This lambda returns false only when UseBypassValveOutput2 is clear and UseDamperOutput2
        // is set, because the bypass flag is checked first.
        sections.add(
            Section(
                getString(R.string.wlc_outputs_output2damper), sequence@{ return@sequence sequenceModifier.enumValue != Modifier.USE_DAMPER }, arrayOf(
                    SignedInputElement(
                        initializer = {
                            text = getString(R.string.wlc_outputs_output_setpoint)
                            binding = output2Setpoint
                        }),
                    SignedInputElement(
                        initializer = {
                            text = getString(R.string.wlc_outputs_output_differential)
                            binding = output2Differential
                        }),
                    SwitchElement(
                        initializer = {
                            text = getString(R.string.wlc_outputs_output_reverseacting)
                            binding = output2ReverseActing
                        })
                )
            )
        )

        sections.add(
            Section(
                getString(R.string.wlc_outputs_output3pump), arrayOf(
                    SignedInputElement(
                        initializer = {
                            text = getString(R.string.wlc_outputs_output_setpoint)
                            binding = output3Setpoint
                        }),
                    SignedInputElement(
                        initializer = {
                            text = getString(R.string.wlc_outputs_output_differential)
                            binding = output3Differential
                        })
                )
            )
        )

        sections.add(
            Section(
                getString(R.string.wlc_outputs_output4coolings1), arrayOf(
                    SignedInputElement(
                        initializer = {
                            text = getString(R.string.wlc_outputs_output_setpoint)
                            binding = output4Setpoint
                        }),
                    SignedInputElement(
                        initializer = {
                            text = getString(R.string.wlc_outputs_output_differential)
                            binding = output4Differential
                        })
                )
            )
        )

        // The hidden lambdas split the output-5 elements by mode. With register value 1
        // (DIFFERENTIAL), the proportional band and minimum are hidden and the band shows under
        // the differential label. With 0 (PROPORTIONAL), the differential label is hidden and the
        // proportional band and minimum are shown.
        sections.add(
            Section(
                getString(R.string.wlc_outputs_output5coolings2), arrayOf(
                    SignedInputElement(
                        initializer = {
                            text = getString(R.string.wlc_outputs_output_setpoint)
                            binding = output5Setpoint
                        }),
                    SelectionElement(
                        initializer = {
                            text = getString(R.string.wlc_outputs_output5coolings2_mode)
                            binding = output5Mode
                        }),
                    SignedInputElement(
                        initializer = {
                            text = getString(R.string.wlc_outputs_output5coolings2_proportional)
                            hidden = { output5Mode.enumValue != Mode.PROPORTIONAL }
                            binding = output5Band
                        }),
                    SignedInputElement(
                        initializer = {
                            text = getString(R.string.wlc_outputs_output_differential)
                            hidden = { output5Mode.enumValue != Mode.DIFFERENTIAL }
                            binding = output5Band
                        }),
                    SignedInputElement(
                        initializer = {
                            text = getString(R.string.wlc_outputs_output5coolings2_minimum)
                            hidden = { output5Mode.enumValue != Mode.PROPORTIONAL }
                            binding = output5Minimum
                        })
                )
            )
        )
        /// @}
    }

    /**
     * value is the number used by fromInt, and res is the string resource that toString resolves
     * for display.
     */
    enum class Modifier(val value: Int, val res: Int) {
        NONE(0, R.string.wlc_outputs_e_modifier_none),
        USE_BYPASS_VALVE(1, R.string.wlc_outputs_e_modifier_usebypassvalve),
        USE_DAMPER(2, R.string.wlc_outputs_e_modifier_usedamper);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        /**
         * Acts as the DeviceMappedEnum for sequenceModifier. It ignores the wrapper's own register
         * and converts to and from the two linked flag wrappers instead.
         */
        companion object : DeviceMappedEnum<Modifier> {
            @Suppress("EXPERIMENTAL_API_USAGE")
            private val map = enumValues().associateBy(Modifier::value)

            /**
             * Looks up the enum whose value equals type, and returns null when no entry matches.
             */
            fun fromInt(type: Int) = map[type]
            override fun enumValues(): Array<Modifier> = Modifier.values()

            /**
             * deviceValue is not used. The result comes only from the linked wrappers, and if
             * either key is missing or the wrong type, the result is NONE.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?): Modifier {
                val useBypassValve = linkedWrappers?.get("useBypassValve") as? SignedRegisterWrapper
                    ?: return NONE
                val useDamper = linkedWrappers?.get("useDamper") as? SignedRegisterWrapper
                    ?: return NONE

                // The bypass flag wins when both flags are set. For example, bypass true and
                // damper true gives USE_BYPASS_VALVE.
                return if (useBypassValve.boolValue) {
                    USE_BYPASS_VALVE
                } else if (useDamper.boolValue) {
                    USE_DAMPER
                } else {
                    NONE
                }
            }

            // The modifier is stored in the two linked registers, so the own register value is always 0
            override fun toDeviceValue(value: Modifier, linkedWrappers: Map<String, Wrapper>?): Int {
                // Both wrappers are fetched before anything is written. If either is missing,
                // neither flag changes and the method returns 0.
                val useBypassValve = linkedWrappers?.get("useBypassValve") as? SignedRegisterWrapper
                    ?: return 0
                val useDamper = linkedWrappers?.get("useDamper") as? SignedRegisterWrapper
                    ?: return 0

                // Every branch writes both flags, so afterwards at most one of them is true. That
                // keeps fromDeviceValue's bypass-first priority from ever having to choose.
                when (value) {
                    NONE -> {
                        useBypassValve.boolValue = false
                        useDamper.boolValue = false
                    }
                    USE_BYPASS_VALVE -> {
                        useBypassValve.boolValue = true
                        useDamper.boolValue = false
                    }
                    USE_DAMPER -> {
                        useBypassValve.boolValue = false
                        useDamper.boolValue = true
                    }
                }

                return 0
            }
        }
    }

    /**
     * value matches the Output5UseDifferential register contents, so PROPORTIONAL is stored as 0
     * and DIFFERENTIAL as 1.
     */
    enum class Mode(val value: Int, val res: Int) {
        PROPORTIONAL(0, R.string.wlc_outputs_e_mode_proportional),
        DIFFERENTIAL(1, R.string.wlc_outputs_e_mode_differential);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        /**
         * Unlike the Modifier companion, this one maps straight to and from the element's own
         * register and ignores linkedWrappers.
         */
        companion object : DeviceMappedEnum<Mode> {
            @Suppress("EXPERIMENTAL_API_USAGE")
            private val map = enumValues().associateBy(Mode::value)

            fun fromInt(type: Int) = map[type]
            override fun enumValues(): Array<Mode> = Mode.values()

            /**
             * Returns null for any register value other than 0 or 1, because fromInt finds no
             * entry for it.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?): Mode? {
                return fromInt(deviceValue)
            }

            /**
             * Writes the enum's value field, so the round trip through fromDeviceValue gives back
             * the same entry.
             */
            override fun toDeviceValue(value: Mode, linkedWrappers: Map<String, Wrapper>?): Int {
                return value.value
            }
        }
    }

    /// @}
}
