/*
 * Builds the hardware configuration screen for a fan coil unit. The screen is a list of sections
 * whose selection and switch elements read and write named device registers. Each nested enum
 * pairs a register code with a string resource, and its companion implements DeviceMappedEnum to
 * convert between that code and the enum constant. initializeSections first creates one wrapper
 * per register view. It then appends sections whose hidden checks depend on the device hardware
 * version and on the current values of other wrappers, mostly the system type and the valve mode.
 * Several wrappers read the same register and differ only in the enum they decode it with, so the
 * hidden checks decide which labels the user sees for that register.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.BitSignedRegisterWrapper
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedRegisterWrapper

/**
 * Holds no state of its own beyond what the base fragment provides; every value shown on the
 * screen lives in the wrappers built in initializeSections, and every nested enum below follows
 * the same pattern of a register code plus a display label.
 */
class FCUHardwareConfig : DeviceConfigCategoryFragment() {
    /**
     * Decodes the SystemType register, where 0 and 1 are the only codes with a constant; most
     * visibility checks on this screen compare systemTypeBinding against these two constants.
     */
    enum class SystemType (val value: Int, val res: Int) {
        TWO_PIPE (0, R.string.fcu_hardware_e_systemtype_twopipe),
        FOUR_PIPE (1, R.string.fcu_hardware_e_systemtype_fourpipe);

        /**
         * The label is looked up through MainApplication.resources on every call rather than
         * stored, so the enum can only be printed once the application resources are reachable.
         */
        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object: DeviceMappedEnum<SystemType> {
            /**
             * associateBy keys each constant by its code; the codes here are unique, so each key
             * maps to exactly one constant (with a duplicate code the later constant would win).
             */
            private val map: Map<Int, SystemType> = values().associateBy(SystemType::value)
            /**
             * Returns null for any code without a constant, for example fromInt(2) or fromInt(-1).
             */
            fun fromInt(type: Int) = map[type]

            /**
             * The linked wrappers are ignored, so decoding depends only on the raw register value.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): SystemType? {
                return fromInt(deviceValue)
            }

            /**
             * Inverse of fromDeviceValue: TWO_PIPE is written as 0 and FOUR_PIPE as 1.
             */
            override fun toDeviceValue(value: SystemType, linkedWrappers: Map<String, Wrapper>): Int {
                return value.value
            }

            /**
             * Supplies every constant in declaration order as the full set of choices for the
             * DeviceMappedEnum contract.
             */
            override fun enumValues(): Array<SystemType> {
                return values()
            }
        }
    }

    /**
     * Decodes the ValveMode register as on/off (0) or modulating (1). twoPipeValveModeBinding uses
     * this enum, and several hidden checks read that wrapper even for four pipe systems, because
     * it reflects the same register.
     */
    enum class ValveMode (val value: Int, val res: Int) {
        ON_OFF (0, R.string.fcu_hardware_e_valvemode_onoff),
        MODULATING (1, R.string.fcu_hardware_e_valvemode_modulating);

        /**
         * Resolves the label at call time, like every enum in this class.
         */
        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object: DeviceMappedEnum<ValveMode> {
            /**
             * Keys the two constants by code; any code other than 0 or 1 has no entry.
             */
            private val map: Map<Int, ValveMode> = values().associateBy(ValveMode::value)
            fun fromInt(type: Int) = map[type]

            /**
             * Unknown codes decode to null instead of throwing.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): ValveMode? {
                return fromInt(deviceValue)
            }

            /**
             * Writes the stored code back unchanged.
             */
            override fun toDeviceValue(value: ValveMode, linkedWrappers: Map<String, Wrapper>): Int {
                return value.value
            }

            /**
             * Both constants, on/off first.
             */
            override fun enumValues(): Array<ValveMode> {
                return values()
            }
        }
    }

    /**
     * Reads the same ValveMode register with the same codes 0 and 1 as ValveMode, but labels code
     * 1 as modulating heat; only fourPipeValveModeBinding uses it.
     */
    private enum class ValveModeModulatingHeat (val value: Int, val res: Int) {
        ON_OFF (0, R.string.fcu_hardware_e_valvemode_onoff),
        MODULATING_HEAT (1, R.string.fcu_hardware_e_valvemode_modulatingheat);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object: DeviceMappedEnum<ValveModeModulatingHeat> {
            /**
             * Same code-to-constant table as ValveMode, so a register value of 1 decodes to
             * MODULATING_HEAT here and to MODULATING there.
             */
            private val map: Map<Int, ValveModeModulatingHeat> = values().associateBy(ValveModeModulatingHeat::value)
            fun fromInt(type: Int) = map[type]

            /**
             * Direct lookup; a code of 2 or more decodes to null.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): ValveModeModulatingHeat? {
                return fromInt(deviceValue)
            }

            /**
             * Stores 0 or 1, the same codes ValveMode writes.
             */
            override fun toDeviceValue(value: ValveModeModulatingHeat, linkedWrappers: Map<String, Wrapper>): Int {
                return value.value
            }

            override fun enumValues(): Array<ValveModeModulatingHeat> {
                return values()
            }
        }
    }

    /**
     * Decodes the FanSpeed register: 0 is single speed, 1 is two speed.
     */
    private enum class FanSpeed (val value: Int, val res: Int) {
        SINGLE_SPEED (0, R.string.fcu_hardware_e_fanspeed_singlespeed),
        TWO_SPEED (1, R.string.fcu_hardware_e_fanspeed_twospeed);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object: DeviceMappedEnum<FanSpeed> {
            /**
             * One entry per code, keyed by value.
             */
            private val map: Map<Int, FanSpeed> = values().associateBy(FanSpeed::value)
            fun fromInt(type: Int) = map[type]

            /**
             * Plain lookup; linked wrappers play no part.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): FanSpeed? {
                return fromInt(deviceValue)
            }

            /**
             * Writes the constant's own code.
             */
            override fun toDeviceValue(value: FanSpeed, linkedWrappers: Map<String, Wrapper>): Int {
                return value.value
            }

            override fun enumValues(): Array<FanSpeed> {
                return values()
            }
        }
    }

    /**
     * Decodes ReheatOutputSelect with three codes: 0 none, 1 digital, 2 analog.
     * reheatOutputBinding decodes with this enum, and the reheat output signal section uses that
     * wrapper to decide what to show, whichever of the four reheat selectors is visible.
     */
    enum class ReheatOutput (val value: Int, val res: Int) {
        NONE (0, R.string.fcu_hardware_e_reheatoutput_none),
        DIGITAL (1, R.string.fcu_hardware_e_reheatoutput_digitaloutput4),
        ANALOG (2, R.string.fcu_hardware_e_reheatoutput_analogoutput1);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object: DeviceMappedEnum<ReheatOutput> {
            /**
             * Codes 0, 1 and 2 each map to one constant.
             */
            private val map: Map<Int, ReheatOutput> = values().associateBy(ReheatOutput::value)
            fun fromInt(type: Int) = map[type]

            /**
             * A register value of 3 or more decodes to null.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): ReheatOutput? {
                return fromInt(deviceValue)
            }

            /**
             * NONE writes 0, DIGITAL 1 and ANALOG 2.
             */
            override fun toDeviceValue(value: ReheatOutput, linkedWrappers: Map<String, Wrapper>): Int {
                return value.value
            }

            override fun enumValues(): Array<ReheatOutput> {
                return values()
            }
        }
    }

    /**
     * Same three codes as ReheatOutput; only the label for code 1 differs.
     */
    private enum class ReheatOutputM2000 (val value: Int, val res: Int) {
        NONE (0, R.string.fcu_hardware_e_reheatoutput_none),
        DIGITAL (1, R.string.fcu_hardware_e_reheatoutput_digitaloutput5),
        ANALOG (2, R.string.fcu_hardware_e_reheatoutput_analogoutput1);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object: DeviceMappedEnum<ReheatOutputM2000> {
            /**
             * Identical code table to ReheatOutput, so both wrappers decode the shared register to
             * matching positions.
             */
            private val map: Map<Int, ReheatOutputM2000> = values().associateBy(ReheatOutputM2000::value)
            fun fromInt(type: Int) = map[type]

            /**
             * Plain lookup by code.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): ReheatOutputM2000? {
                return fromInt(deviceValue)
            }

            /**
             * Writes 0, 1 or 2, matching ReheatOutput.
             */
            override fun toDeviceValue(value: ReheatOutputM2000, linkedWrappers: Map<String, Wrapper>): Int {
                return value.value
            }

            override fun enumValues(): Array<ReheatOutputM2000> {
                return values()
            }
        }
    }

    /**
     * Offers only none and analog for ReheatOutputSelect. Device conversion goes through the
     * explicit when blocks below rather than through the value field, so the register keeps the
     * code layout ReheatOutput uses.
     */
    private enum class ReheatOutputNoDigital (val value: Int, val res: Int) {
        NONE (0, R.string.fcu_hardware_e_reheatoutput_none),
        ANALOG (1, R.string.fcu_hardware_e_reheatoutput_analogoutput1);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object: DeviceMappedEnum<ReheatOutputNoDigital> {
            /**
             * Built from the value field, where ANALOG is 1; the device conversions below do not
             * use this table.
             */
            private val map: Map<Int, ReheatOutputNoDigital> = values().associateBy(ReheatOutputNoDigital::value)
            fun fromInt(type: Int) = map[type]

            /**
             * A register value of 0 gives NONE, 2 gives ANALOG, and 1 (digital in ReheatOutput)
             * gives null.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): ReheatOutputNoDigital? {
                return when(deviceValue) {
                    0 -> NONE
                    2 -> ANALOG
                    else -> null
                }
            }

            /**
             * Selecting ANALOG stores 2, the same code ReheatOutput.ANALOG reads back; the when is
             * exhaustive, so adding a constant will not compile until it is mapped here.
             */
            override fun toDeviceValue(value: ReheatOutputNoDigital, linkedWrappers: Map<String, Wrapper>): Int {
                return when(value) {
                    NONE -> 0
                    ANALOG -> 2
                }
            }

            /**
             * Two choices, none and analog.
             */
            override fun enumValues(): Array<ReheatOutputNoDigital> {
                return values()
            }
        }
    }

    /**
     * Offers only none (0) and digital (1) for ReheatOutputSelect; a stored 2 decodes to null
     * through fromInt.
     */
    private enum class ReheatOutputNoAnalog(val value: Int, val res: Int) {
        NONE (0, R.string.fcu_hardware_e_reheatoutput_none),
        DIGITAL (1, R.string.fcu_hardware_e_reheatoutput_digitaloutput4);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object: DeviceMappedEnum<ReheatOutputNoAnalog> {
            /**
             * Keys codes 0 and 1.
             */
            private val map: Map<Int, ReheatOutputNoAnalog> = values().associateBy(ReheatOutputNoAnalog::value)
            fun fromInt(type: Int) = map[type]

            /**
             * Plain lookup; code 2 has no constant here.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): ReheatOutputNoAnalog? {
                return fromInt(deviceValue)
            }

            /**
             * Writes 0 or 1, the same codes ReheatOutput uses for these two choices.
             */
            override fun toDeviceValue(value: ReheatOutputNoAnalog, linkedWrappers: Map<String, Wrapper>): Int {
                return value.value
            }

            override fun enumValues(): Array<ReheatOutputNoAnalog> {
                return values()
            }
        }
    }

    /**
     * Decodes the ValveType register: 0 two-way, 1 three-way.
     */
    private enum class ValveType (val value: Int, val res: Int) {
        TWO_WAY_VALVE (0, R.string.fcu_hardware_e_valvetype_twowayvalve),
        THREE_WAY_VALVE (1, R.string.fcu_hardware_e_valvetype_threewayvalve);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object: DeviceMappedEnum<ValveType> {
            /**
             * One constant per code.
             */
            private val map: Map<Int, ValveType> = values().associateBy(ValveType::value)
            fun fromInt(type: Int) = map[type]

            /**
             * Unknown codes decode to null.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): ValveType? {
                return fromInt(deviceValue)
            }

            /**
             * Writes the constant's code.
             */
            override fun toDeviceValue(value: ValveType, linkedWrappers: Map<String, Wrapper>): Int {
                return value.value
            }

            override fun enumValues(): Array<ValveType> {
                return values()
            }
        }
    }

    /**
     * Decodes the FanType register: 0 draw-through, 1 push-through.
     */
    private enum class FanType (val value: Int, val res: Int) {
        DRAW_THROUGH_FAN (0, R.string.fcu_hardware_e_fantype_drawthroughfan),
        PUSH_THROUGH_FAN (1, R.string.fcu_hardware_e_fantype_pushthroughfan);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object: DeviceMappedEnum<FanType> {
            /**
             * One constant per code.
             */
            private val map: Map<Int, FanType> = values().associateBy(FanType::value)
            fun fromInt(type: Int) = map[type]

            /**
             * Unknown codes decode to null.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): FanType? {
                return fromInt(deviceValue)
            }

            /**
             * Writes the constant's code.
             */
            override fun toDeviceValue(value: FanType, linkedWrappers: Map<String, Wrapper>): Int {
                return value.value
            }

            override fun enumValues(): Array<FanType> {
                return values()
            }
        }
    }

    /**
     * Decodes InputProfile as one of three modes (0, 1, 2). enableFanProofBinding and
     * enableDigitalAlarmBinding read the same register through bit wrappers with indices 0 and 1.
     */
    enum class DigitalInputMode (val value: Int, val res: Int) {
        NONE (0, R.string.fcu_hardware_e_digitalinputmode_none),
        FAN_PROOF (1, R.string.fcu_hardware_e_digitalinputmode_fanproof),
        ALARM (2, R.string.fcu_hardware_e_digitalinputmode_alarm);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object: DeviceMappedEnum<DigitalInputMode> {
            /**
             * Codes 0, 1 and 2 each map to one constant.
             */
            private val map: Map<Int, DigitalInputMode> = values().associateBy(DigitalInputMode::value)
            fun fromInt(type: Int) = map[type]

            /**
             * A register value outside 0 to 2 decodes to null.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): DigitalInputMode? {
                return fromInt(deviceValue)
            }

            /**
             * Writes 0, 1 or 2.
             */
            override fun toDeviceValue(value: DigitalInputMode, linkedWrappers: Map<String, Wrapper>): Int {
                return value.value
            }

            override fun enumValues(): Array<DigitalInputMode> {
                return values()
            }
        }
    }

    /**
     * Decodes FourPipeSensorDisplay as none (0), hot water (1) or cold water (2); the hot and cold
     * water switches read the same register through bit wrappers with indices 0 and 1.
     */
    private enum class AnalogInput2Mode (val value: Int, val res: Int) {
        NONE (0, R.string.fcu_hardware_e_analoginput2mode_none),
        HOT_WATER (1, R.string.fcu_hardware_e_analoginput2mode_hotwater),
        COLD_WATER (2, R.string.fcu_hardware_e_analoginput2mode_coldwater);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object: DeviceMappedEnum<AnalogInput2Mode> {
            /**
             * One constant per code.
             */
            private val map: Map<Int, AnalogInput2Mode> = values().associateBy(AnalogInput2Mode::value)
            fun fromInt(type: Int) = map[type]

            /**
             * Plain lookup; linked wrappers are ignored.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): AnalogInput2Mode? {
                return fromInt(deviceValue)
            }

            /**
             * Writes the constant's code.
             */
            override fun toDeviceValue(value: AnalogInput2Mode, linkedWrappers: Map<String, Wrapper>): Int {
                return value.value
            }

            override fun enumValues(): Array<AnalogInput2Mode> {
                return values()
            }
        }

    }

    /**
     * Decodes the AlarmName register: 0 water leak, 1 general.
     */
    private enum class AlarmName (val value: Int, val res: Int) {
        WATER_LEAK (0, R.string.fcu_hardware_e_alarmname_waterleak),
        GENERAL (1, R.string.fcu_hardware_e_alarmname_general);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object: DeviceMappedEnum<AlarmName> {
            /**
             * One constant per code.
             */
            private val map: Map<Int, AlarmName> = values().associateBy(AlarmName::value)
            fun fromInt(type: Int) = map[type]

            /**
             * Unknown codes decode to null.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): AlarmName? {
                return fromInt(deviceValue)
            }

            /**
             * Writes the constant's code.
             */
            override fun toDeviceValue(value: AlarmName, linkedWrappers: Map<String, Wrapper>): Int {
                return value.value
            }

            override fun enumValues(): Array<AlarmName> {
                return values()
            }
        }
    }

    /**
     * Output signal range shared by four registers: both two and four pipe valve ranges and the
     * reheat range. Codes 0, 1 and 2 select the three ranges.
     */
    private enum class OutputRange (val value: Int, val res: Int) {
        V_0_10 (0, R.string.fcu_hardware_e_outputrange_0to10),
        V_2_10 (1, R.string.fcu_hardware_e_outputrange_2to10),
        V_0_5 (2, R.string.fcu_hardware_e_outputrange_0to5);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object: DeviceMappedEnum<OutputRange> {
            /**
             * Codes 0 to 2 map to one constant each.
             */
            private val map: Map<Int, OutputRange> = values().associateBy(OutputRange::value)
            fun fromInt(type: Int) = map[type]

            /**
             * The same decoder serves all four range registers, so a stored 3 decodes to null for
             * any of them.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): OutputRange? {
                return fromInt(deviceValue)
            }

            /**
             * Writes 0, 1 or 2.
             */
            override fun toDeviceValue(value: OutputRange, linkedWrappers: Map<String, Wrapper>): Int {
                return value.value
            }

            override fun enumValues(): Array<OutputRange> {
                return values()
            }
        }
    }

    /**
     * Decodes AlarmClosedContactMeaning: 0 means a closed contact signals alarm on, 1 alarm off.
     */
    private enum class ClosedContactMeaning (val value: Int, val res: Int) {
        ALARM_ON (0, R.string.fcu_hardware_e_closedcontactmeaning_alarmon),
        ALARM_OFF (1, R.string.fcu_hardware_e_closedcontactmeaning_alarmoff);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object: DeviceMappedEnum<ClosedContactMeaning> {
            /**
             * One constant per code.
             */
            private val map: Map<Int, ClosedContactMeaning> = values().associateBy(ClosedContactMeaning::value)
            fun fromInt(type: Int) = map[type]

            /**
             * Plain lookup by code.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): ClosedContactMeaning? {
                return fromInt(deviceValue)
            }

            /**
             * Writes the constant's code.
             */
            override fun toDeviceValue(value: ClosedContactMeaning, linkedWrappers: Map<String, Wrapper>): Int {
                return value.value
            }

            override fun enumValues(): Array<ClosedContactMeaning> {
                return values()
            }
        }
    }

    /**
     * Creates all register wrappers first, then appends the sections. Most hidden checks are
     * lambdas or objects that hold wrapper references, so they can reflect values that change
     * after this method returns. A wrapper must exist before any section that names it is built.
     */
    override fun initializeSections() {
        // Runs the base setup before anything is appended here, so the sections below follow any
        // the base class adds.
        super.initializeSections()

        // Read by most hidden checks. The Analog input 4 section's lambda hides it when
        // hardwareVersion is below 30 or this wrapper is not FOUR_PIPE; for example, version 32
        // with FOUR_PIPE shows it.
        val systemTypeBinding = EnumSignedRegisterWrapper(device, "SystemType", SystemType)
        // Read by the reheat selectors' lambdas and by the range elements of all three valve
        // output sections.
        val twoPipeValveModeBinding = EnumSignedRegisterWrapper(device, "ValveMode", ValveMode)
        // A second view of the ValveMode register that differs from the previous one only in its
        // labels; the system setup section holds one element for each view, each with its own
        // hidden check.
        val fourPipeValveModeBinding = EnumSignedRegisterWrapper(device, "ValveMode", ValveModeModulatingHeat)
        val fanSpeedBinding = EnumSignedRegisterWrapper(device, "FanSpeed", FanSpeed)
        // Its element is hidden unless hardwareVersion is at least 30, the system is TWO_PIPE and
        // the valve mode is ON_OFF; for example, version 30, TWO_PIPE, ON_OFF shows it and
        // MODULATING hides it. The reheat output signal section also reads this wrapper, and its
        // pulsed switch is hidden unless the value is DIGITAL.
        val reheatOutputBinding = EnumSignedRegisterWrapper(device, "ReheatOutputSelect", ReheatOutput)
        // Same register and codes as reheatOutputBinding, with a different label for code 1.
        val reheatOutputBinding2000 = EnumSignedRegisterWrapper(device, "ReheatOutputSelect", ReheatOutputM2000)
        // Same register; through its explicit conversion a stored 1 decodes to null in this view.
        val reheatOutputBindingNoDigital = EnumSignedRegisterWrapper(device, "ReheatOutputSelect", ReheatOutputNoDigital)
        // Its element is shown only when hardwareVersion is at least 30 and
        // twoPipeValveModeBinding reads MODULATING; version 29 hides it whatever the mode.
        val reheatOutputBindingNoAnalog = EnumSignedRegisterWrapper(device, "ReheatOutputSelect", ReheatOutputNoAnalog)
        // Always shown within the system setup section; no hidden check is set.
        val valveTypeBinding = EnumSignedRegisterWrapper(device, "ValveType", ValveType)
        val fanTypeBinding = EnumSignedRegisterWrapper(device, "FanType", FanType)
        // Bound in the Digital input section, and the closed contact and alarm name elements there
        // pass this wrapper to their hidden checks.
        val digitalInputBinding = EnumSignedRegisterWrapper(device, "InputProfile", DigitalInputMode)

        // Its element is hidden when hardwareVersion is 30 or more, and the hot water switch is
        // hidden below 30. On any version exactly one of the two elements passes its own check,
        // and both write FourPipeSensorDisplay.
        val analogInput2Binding = EnumSignedRegisterWrapper(device, "FourPipeSensorDisplay", AnalogInput2Mode)
        // Bit view with index 0 of the register analogInput2Binding decodes as a whole.
        val hotWaterSensorBinding = BitSignedRegisterWrapper(device, "FourPipeSensorDisplay", 0)
        // Bound to the only element of the Analog input 4 section; it has no hidden check of its
        // own.
        val coldWaterSensorBinding = BitSignedRegisterWrapper(device, "FourPipeSensorDisplay", 1)

        // Bit view with index 0 of InputProfile, the register digitalInputBinding also decodes;
        // bound in the Analog input 7 section.
        val enableFanProofBinding = BitSignedRegisterWrapper(device, "InputProfile", 0)
        // Bit view with index 1 of InputProfile. It is bound in the Analog input 8 section, which
        // its lambda hides when hardwareVersion is below 30, and the section's other two elements
        // pass this wrapper to their hidden checks.
        val enableDigitalAlarmBinding = BitSignedRegisterWrapper(device, "InputProfile", 1)
        // The same wrapper object backs elements in both the Digital input and the Analog input 8
        // sections.
        val closedContactDefinitionBinding = EnumSignedRegisterWrapper(device, "AlarmClosedContactMeaning", ClosedContactMeaning)
        // Shared by the same two sections as closedContactDefinitionBinding.
        val getAlarmNameBinding = EnumSignedRegisterWrapper(device, "AlarmName", AlarmName)

        // Range element of the two pipe valve output section.
        val twoPipeValveOutputBinding = EnumSignedRegisterWrapper(device, "TwoPipeValveAoRange", OutputRange)
        // Raw register value bound to a switch. This switch has no hidden check of its own, so it
        // shows whenever its section does.
        val twoPipeValveReverseActingBinding = SignedRegisterWrapper(device, "TwoPipeValveRevAct")

        // Range for the four pipe heat valve; its element's hidden check reads
        // twoPipeValveModeBinding, the ValveMode view of the shared register.
        val fourPipeHeatValveOutputBinding = EnumSignedRegisterWrapper(device, "FourPipeHeatValveAoRange", OutputRange)
        // Switch with no hidden check of its own in the heat valve section.
        val fourPipeHeatValveReverseActingBinding = SignedRegisterWrapper(device, "FourPipeHeatValveRevAct")

        // Range for the four pipe cool valve; its hidden check receives the fragment and
        // twoPipeValveModeBinding.
        val fourPipeCoolValveOutputBinding = EnumSignedRegisterWrapper(device, "FourPipeCoolValveAoRange", OutputRange)
        // Switch with no hidden check of its own in the cool valve section.
        val fourPipeCoolValveReverseActingBinding = SignedRegisterWrapper(device, "FourPipeCoolValveRevAct")

        // Range element of the reheat output signal section, whose visibility and whose range
        // element's check both take reheatOutputBinding.
        val reheatOutputSignalBinding = EnumSignedRegisterWrapper(device, "ReheatRange", OutputRange)
        // Hidden unless reheatOutputBinding reads DIGITAL, which happens when the register holds
        // 1; with 0 or 2 the switch stays hidden.
        val reheatOutputSignalPulsedBinding = SignedRegisterWrapper(device, "ReheatPulsed")
        // No hidden check of its own, so it is visible whenever the reheat output signal section
        // is.
        val reheatOutputSignalReverseActingBinding = SignedRegisterWrapper(device, "ReheatRevAct")

        // System setup
        sections.add(Section(getString(R.string.fcu_hardware_systemsetup), arrayOf(
                SelectionElement(initializer = {
                text = getString(R.string.fcu_hardware_systemsetup_fancoilsystem)
                binding = systemTypeBinding
            }),
                SelectionElement(initializer = {
                    text = getString(R.string.fcu_hardware_systemsetup_valvemode)
                    hidden = HardwareBelow30AndFourPipe(this@FCUHardwareConfig, systemTypeBinding)
                    binding = twoPipeValveModeBinding
                }),
                SelectionElement(initializer = {
                    text = getString(R.string.fcu_hardware_systemsetup_valvemode)
                    hidden = HardwareAtLeast30OrNotFourPipe(this@FCUHardwareConfig, systemTypeBinding)
                    binding = fourPipeValveModeBinding
                }),
                SelectionElement(initializer = {
                    text = getString(R.string.fcu_hardware_systemsetup_fanspeed)
                    binding = fanSpeedBinding
                }),
                SelectionElement(initializer = {
                    text = getString(R.string.fcu_hardware_systemsetup_reheatoutput)
                    hidden = { device.hardwareVersion < 30 || systemTypeBinding.enumValue != SystemType.TWO_PIPE || twoPipeValveModeBinding.enumValue != ValveMode.ON_OFF }
                    binding = reheatOutputBinding
                }),
                SelectionElement(initializer = {
                    text = getString(R.string.fcu_hardware_systemsetup_reheatoutput)
                    hidden = HardwareAtLeast30OrFourPipeOrModulating(this@FCUHardwareConfig, systemTypeBinding, twoPipeValveModeBinding)
                    binding = reheatOutputBinding2000
                }),
                SelectionElement(initializer = {
                    text = getString(R.string.fcu_hardware_systemsetup_reheatoutput)
                    hidden = NotFourPipeOnOff(systemTypeBinding, twoPipeValveModeBinding)
                    binding = reheatOutputBindingNoDigital
                }),
                SelectionElement(initializer = {
                    text = getString(R.string.fcu_hardware_systemsetup_reheatoutput)
                    hidden = { device.hardwareVersion < 30 || twoPipeValveModeBinding.enumValue != ValveMode.MODULATING }
                    binding = reheatOutputBindingNoAnalog
                }),
            SelectionElement(initializer = {
                text = getString(R.string.fcu_hardware_systemsetup_valvetype)
                binding = valveTypeBinding
            }),
            SelectionElement(initializer = {
                text = getString(R.string.fcu_hardware_systemsetup_fantype)
                binding = fanTypeBinding
            }))
        ))
        // Digital input
        sections.add(Section(getString(R.string.fcu_hardware_digitalinput), HardwareAtLeast30(this), arrayOf(
                SelectionElement(initializer = {
                    text = getString(R.string.fcu_hardware_digitalinput_mode)
                    binding = digitalInputBinding
                }),
                SelectionElement(initializer = {
                    text = getString(R.string.fcu_hardware_digitalinput_closedcontactindicates)
                    hidden = ClosedContactHiddenUnlessAlarmMode(digitalInputBinding)
                    binding = closedContactDefinitionBinding
                }),
                SelectionElement(initializer = {
                    text = getString(R.string.fcu_hardware_digitalinput_alarmname)
                    hidden = AlarmNameHiddenUnlessAlarmMode(digitalInputBinding)
                    binding = getAlarmNameBinding
                })
            )))
        // Analog input 2
        sections.add(Section(getString(R.string.fcu_hardware_analoginput2), AnalogInput2HiddenUnlessFourPipe(systemTypeBinding), arrayOf(
                SelectionElement(initializer = {
                    text = getString(R.string.fcu_hardware_analoginput2_mode)
                    hidden = { device.hardwareVersion >= 30 }
                    binding = analogInput2Binding
                }),
                SwitchElement(initializer = {
                    text = getString(R.string.fcu_hardware_analoginput2_fourpipehotwatersensor)
                    hidden = { device.hardwareVersion < 30 }
                    binding = hotWaterSensorBinding
                })
            )))
        // Analog input 4
        sections.add(Section(getString(R.string.fcu_hardware_analoginput4), { device.hardwareVersion < 30 || systemTypeBinding.enumValue != SystemType.FOUR_PIPE }, arrayOf(
            SwitchElement(initializer = {
                text = getString(R.string.fcu_hardware_analoginput4_fourpipecoldwatersensor)
                binding = coldWaterSensorBinding
            })
        )))
        // Analog input 7
        sections.add(Section(getString(R.string.fcu_hardware_analoginput7), HardwareBelow30(this), arrayOf(
                SwitchElement(initializer = {
                    text = getString(R.string.fcu_hardware_analoginput7_enablefanproofcontact)
                    binding = enableFanProofBinding
                })
        )))
        // Analog input 8
        sections.add(Section(getString(R.string.fcu_hardware_analoginput8), { device.hardwareVersion < 30 }, arrayOf(
                SwitchElement(initializer = {
                    text = getString(R.string.fcu_hardware_analoginput8_enablealarmcontact)
                    binding = enableDigitalAlarmBinding
                }),
                SelectionElement(initializer = {
                    text = getString(R.string.fcu_hardware_analoginput8_closedcontactindicates)
                    hidden = ClosedContactHiddenWithoutAlarmContact(enableDigitalAlarmBinding)
                    binding = closedContactDefinitionBinding
                }),
                SelectionElement(initializer = {
                    text = getString(R.string.fcu_hardware_analoginput8_alarmname)
                    hidden = AlarmNameHiddenWithoutAlarmContact(enableDigitalAlarmBinding)
                    binding = getAlarmNameBinding
                })
        )))
        // 2 pipe valve output
        sections.add(Section(getString(R.string.fcu_hardware_valveoutputsignal), ValveOutputHiddenUnlessTwoPipe(systemTypeBinding), arrayOf(
                SelectionElement(initializer = {
                    text = getString(R.string.fcu_hardware_outputsignal_range)
                    hidden = TwoPipeValveRangeHiddenUnlessModulating(twoPipeValveModeBinding)
                    binding = twoPipeValveOutputBinding
                }),
                SwitchElement(initializer = {
                    text = getString(R.string.fcu_hardware_outputsignal_reverseacting)
                    binding = twoPipeValveReverseActingBinding
                }),
        )))
        // 4 pipe heat valve output
        sections.add(Section(getString(R.string.fcu_hardware_heatvalveoutputsignal), HeatValveOutputHiddenUnlessFourPipe(systemTypeBinding), arrayOf(
                SelectionElement(initializer = {
                    text = getString(R.string.fcu_hardware_outputsignal_range)
                    hidden = HeatValveRangeHiddenUnlessModulating(twoPipeValveModeBinding)
                    binding = fourPipeHeatValveOutputBinding
                }),
                SwitchElement(initializer = {
                    text = getString(R.string.fcu_hardware_outputsignal_reverseacting)
                    binding = fourPipeHeatValveReverseActingBinding
                }),
        )))
        // 4 pipe cool valve output
        sections.add(Section(getString(R.string.fcu_hardware_coolvalveoutputsignal), CoolValveOutputHiddenUnlessFourPipe(systemTypeBinding), arrayOf(
                SelectionElement(initializer = {
                    text = getString(R.string.fcu_hardware_outputsignal_range)
                    hidden = CoolValveRangeHiddenBelow30OrNotModulating(this@FCUHardwareConfig, twoPipeValveModeBinding)
                    binding = fourPipeCoolValveOutputBinding
                }),
                SwitchElement(initializer = {
                    text = getString(R.string.fcu_hardware_outputsignal_reverseacting)
                    binding = fourPipeCoolValveReverseActingBinding
                }),
        )))
        // reheat output
        sections.add(Section(getString(R.string.fcu_hardware_reheatoutputsignal), ReheatSignalHiddenWithoutReheat(reheatOutputBinding), arrayOf(
                SelectionElement(initializer = {
                    text = getString(R.string.fcu_hardware_outputsignal_range)
                    hidden = ReheatRangeHiddenUnlessAnalog(reheatOutputBinding)
                    binding = reheatOutputSignalBinding
                }),
                SwitchElement(initializer = {
                    text = getString(R.string.fcu_hardware_outputsignal_pulsed)
                    hidden = { reheatOutputBinding.enumValue != ReheatOutput.DIGITAL }
                    binding = reheatOutputSignalPulsedBinding
                }),
                SwitchElement(initializer = {
                    text = getString(R.string.fcu_hardware_outputsignal_reverseacting)
                    binding = reheatOutputSignalReverseActingBinding
                })
        )))
    }
}
