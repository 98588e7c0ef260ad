/*
 * Builds the MUA hardware settings screen. Each setting is a wrapper around a named device
 * register, bound to a selection, switch or signed-input row inside a titled section, and sections
 * appear in the order they are added. Three wrappers share the "MechCoolingSetup" register. One
 * has no bit arguments and is read through boolValue as the cooling on/off flag, one works on bit
 * 7 for the mode, and one works on bits 0..6 for the stage count, so edits to any of them touch
 * the same register. Row visibility comes from hidden lambdas that read wrapper values whenever
 * they are evaluated, and the mode row reloads the list after a change so dependent rows follow
 * it. The nested enums implement DeviceMappedEnum so wrappers can convert raw register integers to
 * labelled choices and back.
 */
package com.tellebex.focus.devices.mua

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumBitMaskSignedRegisterWrapper
import com.tellebex.focus.utilities.EnumBitSignedRegisterWrapper
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

class MUAHardwareConfig : DeviceConfigCategoryFragment() {
    /**
     * Any sections the base call adds come first, because this method only appends to the sections
     * list after calling super.
     */
    override fun initializeSections() {
        super.initializeSections()

        // Besides feeding its own selector, this wrapper decides the VFD section below through the
        // lambda that compares it with SINGLE_VOLUME.
        val sequenceType = EnumSignedRegisterWrapper(device, "VolumeSequenceType", SequenceType)
        val exhaustFanOccupancyDO1DisplayMode =
            EnumSignedRegisterWrapper(device, "DO1DisplayMode", DO1DisplayMode)

        val modulatingHeatAO1OutputRange =
            EnumSignedRegisterWrapper(device, "AnalogOut1Range", OutputRange)
        val modulatingHeatAO1ReverseActing =
            SignedRegisterWrapper(device, "AnalogOut1ReverseActing")

        // Its boolValue gates every row after the switch in the mechanical cooling section, since
        // each of their hidden lambdas starts with this check.
        val mechanicalCoolingAO2Enabled =
            SignedRegisterWrapper(device, "MechCoolingSetup")
        // The 7 selects the bit of MechCoolingSetup this wrapper works on, and
        // MechanicalCoolingMode maps 0 to STAGED and 1 to ANALOG.
        val mechanicalCoolingAO2Mode =
            EnumBitSignedRegisterWrapper(device, "MechCoolingSetup", 7, MechanicalCoolingMode)
        // Bits 0..6 of the same register hold the stage count, and NumberOfStages shifts it by
        // one, so device 1 shows ONE, 2 shows TWO, and 0 or 3 has no matching choice.
        val mechanicalCoolingAO2NumberOfStages =
            EnumBitMaskSignedRegisterWrapper(
                device,
                "MechCoolingSetup",
                (0..6),
                NumberOfStages
            )
        // The minimum on and off times are shown only in staged mode, through the hidden lambdas
        // further down.
        val mechanicalCoolingAO2MinOn = SignedRegisterWrapper(device, "CompressorMinOnTime")
        val mechanicalCoolingAO2MinOff = SignedRegisterWrapper(device, "CompressorMinOffTime")
        val mechanicalCoolingAO2OutputRange = EnumSignedRegisterWrapper(
            device,
            "AnalogOut2Range",
            OutputRange
        )
        val mechanicalCoolingAO2ReverseActing = SignedRegisterWrapper(
            device,
            "AnalogOut2ReverseActing"
        )

        // The four AO3 wrappers are created unconditionally, and only the section's lambda ties
        // their rows to the sequence type.
        val vfdAO3OutputRange = EnumSignedRegisterWrapper(device, "AnalogOut3Range", OutputRange)
        val vfdAO3ReverseActing = SignedRegisterWrapper(device, "AnalogOut3ReverseActing")
        val vfdAO3Minimum = SignedRegisterWrapper(device, "VFDMinVolts")
        val vfdAO3Maximum = SignedRegisterWrapper(device, "VFDMaxVolts")

        sections.add(
            Section(
                getString(R.string.mua_hardware_sequence),
                SelectionElement {
                    it.text = getString(R.string.mua_hardware_sequence_type)
                    it.binding = sequenceType
                }
            )
        )

        sections.add(
            Section(
                getString(R.string.mua_hardware_exhaustfanoccupancydo1),
                SelectionElement {
                    it.text = getString(R.string.mua_hardware_exhaustfanoccupancydo1_displaymode)
                    it.binding = exhaustFanOccupancyDO1DisplayMode
                }
            )
        )

        sections.add(
            Section(
                getString(R.string.mua_hardware_modulatingheatao1),
                SelectionElement {
                    it.text = getString(R.string.mua_hardware_modulatingheatao1_outputrange)
                    it.binding = modulatingHeatAO1OutputRange
                },
                SwitchElement {
                    it.text = getString(R.string.mua_hardware_modulatingheatao1_reverseacting)
                    it.binding = modulatingHeatAO1ReverseActing
                }
            )
        )

        sections.add(
            Section(
                getString(R.string.mua_hardware_mechanicalcoolingao2),
                SwitchElement {
                    it.text = getString(R.string.mua_hardware_mechanicalcoolingao2_mechanicalcooling)
                    it.binding = mechanicalCoolingAO2Enabled
                },
                SelectionElement {
                    it.text = getString(R.string.mua_hardware_mechanicalcoolingao2_mode)
                    // Hidden when the firmware is older than 720 or cooling is off; with
                    // softwareVersion 719 the selector stays hidden even if cooling is enabled,
                    // while the staged and analog rows below do not check the version.
                    it.hidden = {
                        device.softwareVersion < 720 || !mechanicalCoolingAO2Enabled.boolValue
                    }
                    it.binding = mechanicalCoolingAO2Mode
                    // The rows below read the mode in their hidden lambdas, so after the stage
                    // fix-up the current elements are reloaded, once with no argument and once
                    // with true.
                    it.onUpdated = {
                        // Staged mode needs at least one stage
                        if (mechanicalCoolingAO2Mode.value == MechanicalCoolingMode.STAGED.value && mechanicalCoolingAO2NumberOfStages.value == 0) {
                            // value here is the raw register number, as the mode test compares
                            // against STAGED.value (0); a stored 0 stages maps through
                            // fromDeviceValue to fromInt(-1), which is null, and writing 1 makes
                            // it show as ONE.
                            mechanicalCoolingAO2NumberOfStages.value = 1
                        }
                        reloadCurrentElements()
                        reloadCurrentElements(true)
                    }
                },
                SelectionElement {
                    it.text = getString(R.string.mua_hardware_mechanicalcoolingao2_numberofstages)
                    // When cooling is on and the mode is known, the three staged rows and the two
                    // analog rows are mutually exclusive; if enumValue is neither constant, both
                    // groups are hidden.
                    it.hidden = { !mechanicalCoolingAO2Enabled.boolValue || mechanicalCoolingAO2Mode.enumValue != MechanicalCoolingMode.STAGED }
                    it.binding = mechanicalCoolingAO2NumberOfStages
                },
                SignedInputElement {
                    it.text = getString(R.string.mua_hardware_mechanicalcoolingao2_minimumon)
                    it.hidden = { !mechanicalCoolingAO2Enabled.boolValue || mechanicalCoolingAO2Mode.enumValue != MechanicalCoolingMode.STAGED }
                    it.binding = mechanicalCoolingAO2MinOn
                },
                SignedInputElement {
                    it.text = getString(R.string.mua_hardware_mechanicalcoolingao2_minimumoff)
                    it.hidden = { !mechanicalCoolingAO2Enabled.boolValue || mechanicalCoolingAO2Mode.enumValue != MechanicalCoolingMode.STAGED }
                    it.binding = mechanicalCoolingAO2MinOff
                },
                SelectionElement {
                    it.text = getString(R.string.mua_hardware_mechanicalcoolingao2_outputrange)
                    // The analog-only rows reuse the shared OutputRange choices, so AO1, AO2 and
                    // AO3 all offer the same 0–10 and 2–10 VDC options.
                    it.hidden = { !mechanicalCoolingAO2Enabled.boolValue || mechanicalCoolingAO2Mode.enumValue != MechanicalCoolingMode.ANALOG }
                    it.binding = mechanicalCoolingAO2OutputRange
                },
                SwitchElement {
                    it.text = getString(R.string.mua_hardware_mechanicalcoolingao2_reverseacting)
                    it.hidden = { !mechanicalCoolingAO2Enabled.boolValue || mechanicalCoolingAO2Mode.enumValue != MechanicalCoolingMode.ANALOG }
                    it.binding = mechanicalCoolingAO2ReverseActing
                }
            )
        )

        // The lambda passed before the elements ties the whole VFD section to sequenceType being
        // SINGLE_VOLUME, and it is re-read on each call, so it follows the current selection
        // rather than the value at build time.
        sections.add(
            Section(
                getString(R.string.mua_hardware_variablefrequencydriveao3),
                { sequenceType.enumValue == SequenceType.SINGLE_VOLUME },
                SelectionElement {
                    it.text = getString(R.string.mua_hardware_variablefrequencydriveao3_outputrange)
                    it.binding = vfdAO3OutputRange
                },
                SwitchElement {
                    it.text = getString(R.string.mua_hardware_variablefrequencydriveao3_reverseacting)
                    it.binding = vfdAO3ReverseActing
                },
                SignedInputElement {
                    it.text = getString(R.string.mua_hardware_variablefrequencydriveao3_minimum)
                    it.binding = vfdAO3Minimum
                },
                SignedInputElement {
                    it.text = getString(R.string.mua_hardware_variablefrequencydriveao3_maximum)
                    it.binding = vfdAO3Maximum
                }
            )
        )
    }

    /**
     * Each constant pairs the integer stored on the device (value) with a string resource for its
     * label, and the companion converts between the two. The other enums in this file follow the
     * same pattern.
     */
    enum class SequenceType(
        val value: Int, val res: Int
    ) {
        SINGLE_VOLUME(0, R.string.mua_hardware_e_sequencetype_singlevolume),
        DUAL_VOLUME(1, R.string.mua_hardware_e_sequencetype_dualvolume),
        VARIABLE_VOLUME(2, R.string.mua_hardware_e_sequencetype_variablevolume);

        override fun toString(): String {
            // The label is looked up on every call and nothing is cached, so any list built from
            // these enums shows whatever MainApplication.resources returns at that moment.
            return MainApplication.resources.getString(res)
        }

        companion object :
            DeviceMappedEnum<SequenceType> {
            private val map: Map<Int, SequenceType>

            init {
                val allTypes = values()
                // The map is built once when the companion initialises. associateBy keeps the last
                // constant for a repeated key, so the values must stay unique to keep lookups
                // unambiguous.
                map = allTypes.associateBy(SequenceType::value)
            }

            /**
             * Returns null for integers with no constant, for example 3, and callers receive that
             * null through fromDeviceValue.
             */
            fun fromInt(type: Int) = map[type]

            /**
             * linkedWrappers is ignored here, so the conversion depends only on the raw register
             * value.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) =
                fromInt(deviceValue)

            override fun toDeviceValue(value: SequenceType, linkedWrappers: Map<String, Wrapper>?) =
                value.value

            /**
             * Returns the constants in declaration order, which is the order the choices follow
             * when listed.
             */
            override fun enumValues(): Array<SequenceType> = values()
        }

    }

    /**
     * Backs the DO1 display-mode selector, with raw values 0 to 2 mapping one-to-one onto the
     * three constants.
     */
    private enum class DO1DisplayMode(
        val value: Int,
        val res: Int,
    ) {
        NO_EXHAUST_NO_DEMAND(0, R.string.mua_hardware_e_do1displaymode_noexhaustnodemand),
        NO_EXHAUST_SHOW_DEMAND(1, R.string.mua_hardware_e_do1displaymode_noexhaustshowdemand),
        SHOW_EXHAUST_SHOW_DEMAND(2, R.string.mua_hardware_e_do1displaymode_showexhaustshowdemand);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<DO1DisplayMode> {
            private val map: Map<Int, DO1DisplayMode>

            init {
                val allTypes = values()
                map = allTypes.associateBy(DO1DisplayMode::value)
            }

            fun fromInt(type: Int) = map[type]

            /**
             * Same direct lookup as SequenceType, so an out-of-range register value yields null.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?): DO1DisplayMode? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(
                value: DO1DisplayMode,
                linkedWrappers: Map<String, Wrapper>?,
            ): Int {
                return value.value
            }

            override fun enumValues(): Array<DO1DisplayMode> = values()
        }
    }

    /**
     * Shared by the AO1, AO2 and AO3 output-range wrappers, with raw 0 meaning 0–10 VDC and raw 1
     * meaning 2–10 VDC.
     */
    private enum class OutputRange(
        val value: Int,
        val res: Int,
    ) {
        VDC_0_10(0, R.string.mua_hardware_e_outputrange_0to10vdc),
        VDC_2_10(1, R.string.mua_hardware_e_outputrange_2to10vdc);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<OutputRange> {
            private val map: Map<Int, OutputRange>

            init {
                val allTypes = values()
                map = allTypes.associateBy(OutputRange::value)
            }

            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>?
            ): OutputRange? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(
                value: OutputRange,
                linkedWrappers: Map<String, Wrapper>?,
            ): Int {
                return value.value
            }

            override fun enumValues(): Array<OutputRange> = values()
        }
    }

     /**
      * Both constants are compared directly in the hidden lambdas and in onUpdated, so renumbering
      * them changes which rows show for a given bit 7.
      */
     enum class MechanicalCoolingMode(
        val value: Int,
        val res: Int
    ) {
        STAGED(0, R.string.mua_hardware_e_mechanicalcoolingmode_staged),
        ANALOG(1, R.string.mua_hardware_e_mechanicalcoolingmode_analog);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<MechanicalCoolingMode> {
            private val map: Map<Int, MechanicalCoolingMode>

            init {
                val allTypes = values()
                map = allTypes.associateBy(MechanicalCoolingMode::value)
            }

            /**
             * Because the bit wrapper supplies only 0 or 1 (if it passes the bit value), both
             * results have a constant here.
             */
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>?
            ): MechanicalCoolingMode? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(
                value: MechanicalCoolingMode,
                linkedWrappers: Map<String, Wrapper>?,
            ): Int {
                return value.value
            }

            override fun enumValues(): Array<MechanicalCoolingMode> = values()
        }
    }

    /**
     * The enum values are zero-based list positions (ONE is 0, TWO is 1), unlike the register,
     * which is why the companion below shifts in both directions.
     */
    private enum class NumberOfStages(
        val value: Int,
        val res: Int
    ) {
        ONE(0, R.string.mua_hardware_e_numberofstages_1),
        TWO(1, R.string.mua_hardware_e_numberofstages_2);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<NumberOfStages> {
            private val map: Map<Int, NumberOfStages>

            init {
                val allTypes = values()
                map = allTypes.associateBy(NumberOfStages::value)
            }

            fun fromInt(type: Int) = map[type]

            // The device stores the stage count one-based
            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>?
            ): NumberOfStages? {
                // Example: device value 2 becomes fromInt(1), which is TWO; device 1 becomes ONE;
                // and device 0 becomes fromInt(-1), which returns null.
                return fromInt(deviceValue - 1)
            }

            override fun toDeviceValue(
                value: NumberOfStages,
                linkedWrappers: Map<String, Wrapper>?,
            ): Int {
                // The reverse shift means ONE is written as 1 and TWO as 2, so saving a choice
                // never stores the 0 that the mode handler replaces.
                return value.value + 1
            }

            /**
             * Only two constants exist, so stage counts above 2 on the device cannot be shown or
             * chosen.
             */
            override fun enumValues(): Array<NumberOfStages> = values()
        }
    }
}
