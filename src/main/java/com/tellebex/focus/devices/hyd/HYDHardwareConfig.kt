/*
 * Builds the hardware configuration screen as a list of sections whose selection, switch and
 * numeric input elements are bound to named device registers through wrapper objects. Four enums
 * turn register integers into labelled choices through their DeviceMappedEnum companions, with
 * labels read from string resources. initializeSections creates the wrappers once, then appends
 * sections whose lambdas test the selected sequence held by generalSequence, while element hidden
 * lambdas test stage selections and the device software version. Several wrappers are bound in
 * more than one section, so the same register can be edited from different places.
 */
package com.tellebex.focus.devices.hyd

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

class HYDHardwareConfig : DeviceConfigCategoryFragment() {
    /**
     * Choices for the ReversingValveMode register; the device value equals the value field, so 0
     * is POWERED_WHEN_COOLING and 1 is POWERED_WHEN_HEATING.
     */
    private enum class DO3Mode(val value: Int, val res: Int) {
        POWERED_WHEN_COOLING(0, R.string.hyd_hardware_e_do3mode_poweredwhencooling),
        POWERED_WHEN_HEATING(1, R.string.hyd_hardware_e_do3mode_poweredwhenheating);

        override fun toString(): String {
            // The label is looked up in the application resources on every call rather than stored
            // in the constant.
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<DO3Mode> {
            /**
             * Built once when the companion initializes; the value fields are distinct, so
             * associateBy keeps one entry per constant.
             */
            private val map = values().associateBy(DO3Mode::value)
            fun fromInt(type: Int) = map[type]
            /**
             * A miss in map, such as 2 or -1, returns null; linkedWrappers is not consulted.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): DO3Mode? {
                return fromInt(deviceValue)
            }

            /**
             * Writes the value field unchanged, so reading it back through fromDeviceValue yields
             * the same constant.
             */
            override fun toDeviceValue(value: DO3Mode, linkedWrappers: Map<String, Wrapper>): Int {
                return value.value
            }

            override fun enumValues(): Array<DO3Mode> {
                return values()
            }

        }
    }

    /**
     * Stage counts for NumCompressorStages as read by the DO2 section.
     */
    enum class DO2Stages(val value: Int, val res: Int) {
        ONE(0, R.string.hyd_hardware_e_do2stages_1),
        TWO(1, R.string.hyd_hardware_e_do2stages_2),
        THREE(2, R.string.hyd_hardware_e_do2stages_3),
        FOUR(3, R.string.hyd_hardware_e_do2stages_4);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<DO2Stages> {
            private val map = values().associateBy(DO2Stages::value)
            fun fromInt(type: Int) = map[type]
            /**
             * The device value is the stage count itself, 1 to 4, one higher than the value field:
             * device 3 gives THREE, whose value is 2. Device 0 or 5 gives null. This path does not
             * use map or fromInt, which key on the 0-based value field.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): DO2Stages? {
                return when(deviceValue) {
                    1 -> ONE
                    2 -> TWO
                    3 -> THREE
                    4 -> FOUR
                    else -> null
                }
            }

            /**
             * The when covers all four constants, so it needs no else branch; ONE writes 1 and
             * FOUR writes 4, mirroring fromDeviceValue.
             */
            override fun toDeviceValue(value: DO2Stages, linkedWrappers: Map<String, Wrapper>): Int {
                return when(value) {
                    ONE -> 1
                    TWO -> 2
                    THREE -> 3
                    FOUR -> 4
                }
            }

            override fun enumValues(): Array<DO2Stages> {
                return values()
            }

        }
    }

    /**
     * Two-choice view of the stage-count register, reusing the one and two stage labels of
     * DO2Stages.
     */
    enum class TwoStages(val value: Int, val res: Int) {
        ONE(0, R.string.hyd_hardware_e_do2stages_1),
        TWO(1, R.string.hyd_hardware_e_do2stages_2);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<TwoStages> {
            private val map = values().associateBy(TwoStages::value)
            fun fromInt(type: Int) = map[type]
            /**
             * Only 1 and 2 decode; a register holding 3 or 4, which DO2Stages accepts, gives null
             * here.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): TwoStages? {
                return when(deviceValue) {
                    1 -> ONE
                    2 -> TWO
                    else -> null
                }
            }

            override fun toDeviceValue(value: TwoStages, linkedWrappers: Map<String, Wrapper>): Int {
                return when(value) {
                    ONE -> 1
                    TWO -> 2
                }
            }

            override fun enumValues(): Array<TwoStages> {
                return values()
            }

        }
    }

    /**
     * Heat pump sequence choices with device value equal to the value field, 0 to 5; the selected
     * constant decides what each section predicate below returns.
     */
    enum class Sequence(val value: Int, val res: Int) {
        HOT_AND_COLD_TANK(0, R.string.hyd_hardware_e_sequence_hotandcoldtank),
        SIMPLE_HOT_WATER_TANK_OPEN_LOOP(1, R.string.hyd_hardware_e_sequence_simplehotwatertankopenloop),
        SIMPLE_HOT_WATER_TANK_CLOSED_LOOP(2, R.string.hyd_hardware_e_sequence_simplehotwatertankclosedloop),
        SIMPLE_COLD_WATER_TANK(3, R.string.hyd_hardware_e_sequence_simplecoldwatertank),
        DUAL_RECOVERY(4, R.string.hyd_hardware_e_sequence_dualrecovery),
        DUAL_ENERGY_BOILERS(5, R.string.hyd_hardware_e_sequence_dualenergyboilers);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<Sequence> {
            private val map = values().associateBy(Sequence::value)
            fun fromInt(type: Int) = map[type]
            /**
             * Any value outside 0 to 5 returns null.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): Sequence? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(value: Sequence, linkedWrappers: Map<String, Wrapper>): Int {
                return value.value
            }

            override fun enumValues(): Array<Sequence> {
                return values()
            }

        }
    }


    /**
     * Runs the base implementation first, then appends to the inherited sections list in the order
     * written here.
     */
    override fun initializeSections() {
        super.initializeSections()

        // Each wrapper is created once and captured by the lambdas below, which read enumValue
        // each time they run, so a changed selection is seen on their next evaluation.
        val generalSequence = EnumSignedRegisterWrapper(device, "HeatpumpSequence", Sequence)
        val pumpsMinOnTime = SignedRegisterWrapper(device, "PumpsMinOnTime")
        val pumpsMinOffTime = SignedRegisterWrapper(device, "PumpsMinOffTime")
        // do2Stages, compressorStages and ao1Stages are three separate wrappers on
        // NumCompressorStages with different enums; a stored 3 decodes to THREE through do2Stages
        // but to null through the other two.
        val do2Stages = EnumSignedRegisterWrapper(device, "NumCompressorStages", DO2Stages)
        val useLeadLagSequence = SignedRegisterWrapper(device, "UseLeadLagSequence")
        val compressorMinOnTime = SignedRegisterWrapper(device, "CompressorMinOnTime")
        val compressorMinOffTime = SignedRegisterWrapper(device, "CompressorMinOffTime")
        val interStgActivDelay = SignedRegisterWrapper(device, "InterStgActivDelay")
        val interStgDeactDelay = SignedRegisterWrapper(device, "InterStgDeactDelay")
        val reversingValveMode = EnumSignedRegisterWrapper(device, "ReversingValveMode", DO3Mode)
        val allowRevValveHotSwap = SignedRegisterWrapper(device, "AllowRevValveHotSwap")
        val analogOut1ReverseActing = SignedRegisterWrapper(device, "AnalogOut1ReverseActing")
        val analogOut2ReverseActing = SignedRegisterWrapper(device, "AnalogOut2ReverseActing")
        val analogOut3ReverseActing = SignedRegisterWrapper(device, "AnalogOut3ReverseActing")
        val compressorStages = EnumSignedRegisterWrapper(device, "NumCompressorStages", TwoStages)
        val compressorPumpPreOnTime = SignedRegisterWrapper(device, "CompressorPumpPreOnTime")
        val compressorPumpPostOffTime = SignedRegisterWrapper(device, "CompressorPumpPostOffTime")
        val ao1Stages = EnumSignedRegisterWrapper(device, "NumCompressorStages", TwoStages)

        // The only section added without a predicate lambda.
        sections.add(Section(getString(R.string.hyd_hardware_general),
            SelectionElement {
                it.text = getString(R.string.hyd_hardware_general_sequence)
                it.binding = generalSequence
            }
        ))

        // True only for DUAL_RECOVERY, DUAL_ENERGY_BOILERS or a null sequence, since null is not
        // in the array; the DO2 and DO3 sections use the same test.
        sections.add(Section(getString(R.string.hyd_hardware_do1), {
            generalSequence.enumValue !in arrayOf(Sequence.HOT_AND_COLD_TANK,
                Sequence.SIMPLE_HOT_WATER_TANK_OPEN_LOOP,
                Sequence.SIMPLE_HOT_WATER_TANK_CLOSED_LOOP,
                Sequence.SIMPLE_COLD_WATER_TANK)
        },
            SignedInputElement {
                it.text = getString(R.string.hyd_hardware_output_minon)
                it.binding = pumpsMinOnTime
            },
            SignedInputElement {
                it.text = getString(R.string.hyd_hardware_output_minoff)
                it.binding = pumpsMinOffTime
            }
        ))
        
        sections.add(Section(getString(R.string.hyd_hardware_do2), {
            generalSequence.enumValue !in arrayOf(Sequence.HOT_AND_COLD_TANK,
                Sequence.SIMPLE_HOT_WATER_TANK_OPEN_LOOP,
                Sequence.SIMPLE_HOT_WATER_TANK_CLOSED_LOOP,
                Sequence.SIMPLE_COLD_WATER_TANK)
        },
            SelectionElement {
                it.text = getString(R.string.hyd_hardware_output_stages)
                it.binding = do2Stages
            },
            SwitchElement {
                it.text = getString(R.string.hyd_hardware_output_enableleadlagsequence)
                // True only when exactly one stage is selected; a null stage value leaves it false
                // because null != ONE. useLeadLagSequence is also bound in the compressors
                // section.
                it.hidden = { do2Stages.enumValue == DO2Stages.ONE }
                it.binding = useLeadLagSequence
            },
            SignedInputElement {
                it.text = getString(R.string.hyd_hardware_output_minon)
                it.binding = compressorMinOnTime
            },
            SignedInputElement {
                it.text = getString(R.string.hyd_hardware_output_minoff)
                it.binding = compressorMinOffTime
            },
            SignedInputElement {
                it.text = getString(R.string.hyd_hardware_output_interstageactivationdelay)
                // Either condition hides the field: softwareVersion 609 hides it at any stage
                // count, while version 610 with TWO shows it.
                it.hidden = { device.softwareVersion < 610 || do2Stages.enumValue == DO2Stages.ONE}
                it.binding = interStgActivDelay
            },
            SignedInputElement {
                it.text = getString(R.string.hyd_hardware_output_interstagedeactivationdelay)
                it.hidden = { device.softwareVersion < 610 || do2Stages.enumValue == DO2Stages.ONE}
                it.binding = interStgDeactDelay
            }
        ))

        sections.add(Section(getString(R.string.hyd_hardware_do3), {
            generalSequence.enumValue !in arrayOf(Sequence.HOT_AND_COLD_TANK,
                Sequence.SIMPLE_HOT_WATER_TANK_OPEN_LOOP,
                Sequence.SIMPLE_HOT_WATER_TANK_CLOSED_LOOP,
                Sequence.SIMPLE_COLD_WATER_TANK)
        },
            SelectionElement {
                it.text = getString(R.string.hyd_hardware_do3_mode)
                it.binding = reversingValveMode
            },
            SwitchElement {
                it.text = getString(R.string.hyd_hardware_do3_allowreversingvalvetochange)
                it.binding = allowRevValveHotSwap
            }
        ))

        // Unlike DO1 to DO3, SIMPLE_COLD_WATER_TANK is not excluded, so this predicate is true for
        // it, for the two dual sequences and for null.
        sections.add(Section(getString(R.string.hyd_hardware_ao1), {
            generalSequence.enumValue !in arrayOf(Sequence.HOT_AND_COLD_TANK,
                Sequence.SIMPLE_HOT_WATER_TANK_OPEN_LOOP,
                Sequence.SIMPLE_HOT_WATER_TANK_CLOSED_LOOP)
        },
            SwitchElement {
                it.text = getString(R.string.hyd_hardware_output_reverseacting)
                it.binding = analogOut1ReverseActing
            }
        ))

        // True for every sequence except HOT_AND_COLD_TANK, null included; the AO3 section uses
        // the same test.
        sections.add(Section(getString(R.string.hyd_hardware_ao2), {
            generalSequence.enumValue != Sequence.HOT_AND_COLD_TANK
        },
            SwitchElement {
                it.text = getString(R.string.hyd_hardware_output_reverseacting)
                it.binding = analogOut2ReverseActing
            }
        ))

        sections.add(Section(getString(R.string.hyd_hardware_ao3), {
            generalSequence.enumValue != Sequence.HOT_AND_COLD_TANK
        },
            SwitchElement {
                it.text = getString(R.string.hyd_hardware_output_reverseacting)
                it.binding = analogOut3ReverseActing
            }
        ))

        // pumpsMinOnTime and pumpsMinOffTime are the same wrapper instances used in the DO1
        // section, so an edit in either place writes the same register.
        sections.add(Section(getString(R.string.hyd_hardware_circulators), {
            // True for the four tank sequences and for null, so apart from null it is the reverse
            // of the DO1 test.
            generalSequence.enumValue !in arrayOf(Sequence.DUAL_RECOVERY, Sequence.DUAL_ENERGY_BOILERS)
        },
            SignedInputElement {
                it.text = getString(R.string.hyd_hardware_output_minon)
                it.binding = pumpsMinOnTime
            },
            SignedInputElement {
                it.text = getString(R.string.hyd_hardware_output_minoff)
                it.binding = pumpsMinOffTime
            }
        ))

        // True for every sequence but DUAL_RECOVERY. The lead-lag, minimum time and inter-stage
        // delay elements here bind the same wrappers as the DO2 section, so both sections write
        // the same registers.
        sections.add(Section(getString(R.string.hyd_hardware_compressors), {
            generalSequence.enumValue != Sequence.DUAL_RECOVERY
        },
            SelectionElement {
                it.text = getString(R.string.hyd_hardware_output_stages)
                it.binding = compressorStages
            },
            SwitchElement {
                it.text = getString(R.string.hyd_hardware_output_enableleadlagsequence)
                // Tested against compressorStages rather than do2Stages, so a stored 3 or 4, which
                // is null here, leaves the lead-lag switch shown.
                it.hidden = { compressorStages.enumValue == TwoStages.ONE }
                it.binding = useLeadLagSequence
            },
            SignedInputElement {
                it.text = getString(R.string.hyd_hardware_output_minon)
                it.binding = compressorMinOnTime
            },
            SignedInputElement {
                it.text = getString(R.string.hyd_hardware_output_minoff)
                it.binding = compressorMinOffTime
            },
            SignedInputElement {
                it.text = getString(R.string.hyd_hardware_output_interstageactivationdelay)
                // Same version gate as in the DO2 section, but with the stage test made against
                // TwoStages.ONE.
                it.hidden = { device.softwareVersion < 610 || compressorStages.enumValue == TwoStages.ONE}
                it.binding = interStgActivDelay
            },
            SignedInputElement {
                it.text = getString(R.string.hyd_hardware_output_interstagedeactivationdelay)
                it.hidden = { device.softwareVersion < 610 || compressorStages.enumValue == TwoStages.ONE}
                it.binding = interStgDeactDelay
            }
        ))

        // Same predicate as the compressors section, so these two sections are true for the same
        // sequences.
        sections.add(Section(getString(R.string.hyd_hardware_circulatorspriloop), {
            generalSequence.enumValue != Sequence.DUAL_RECOVERY
        },
            SignedInputElement {
                it.text = getString(R.string.hyd_hardware_circulatorspriloop_preon)
                it.binding = compressorPumpPreOnTime
            },
            SignedInputElement {
                it.text = getString(R.string.hyd_hardware_circulatorspriloop_postoff)
                it.binding = compressorPumpPostOffTime
            }
        ))

        // Shares analogOut3ReverseActing with the AO3 section under a different predicate: for
        // DUAL_RECOVERY only the AO3 test is true, for HOT_AND_COLD_TANK only this one.
        sections.add(Section(getString(R.string.hyd_hardware_ao3divertingvalve), {
            generalSequence.enumValue != Sequence.DUAL_RECOVERY
        },
            SwitchElement {
                it.text = getString(R.string.hyd_hardware_output_reverseacting)
                it.binding = analogOut3ReverseActing
            }
        ))

        // The delay inputs below reuse the interStgActivDelay and interStgDeactDelay wrappers,
        // so they show and write those registers.
        sections.add(Section(getString(R.string.hyd_hardware_ao1boiler), {
            // True for every sequence but DUAL_ENERGY_BOILERS, null included.
            generalSequence.enumValue != Sequence.DUAL_ENERGY_BOILERS
        },
            SelectionElement {
                it.text = getString(R.string.hyd_hardware_output_stages)
                it.binding = ao1Stages
            },
            SignedInputElement {
                it.text = getString(R.string.hyd_hardware_output_interstageactivationdelay)
                // There is no softwareVersion test here, unlike the matching delays in the DO2 and
                // compressors sections, so version 609 with TWO shows the field.
                it.hidden = { ao1Stages.enumValue == TwoStages.ONE }
                it.binding = interStgActivDelay
            },
            SignedInputElement {
                it.text = getString(R.string.hyd_hardware_output_interstagedeactivationdelay)
                it.hidden = { ao1Stages.enumValue == TwoStages.ONE }
                it.binding = interStgDeactDelay
            }
        ))
    }
}
