/*
 * Builds the settings table for one output of a VAV or thermostat device. The inherited userInfo
 * selects the output, and the device type selects which register names the rows read and write.
 * Each nested enum lists the choices for one selection. Its companion converts between those
 * choices and the raw register code, sometimes in a code order that differs from the enum's own
 * value field. initializeSections picks register names, wraps each register, then adds five
 * sections whose hidden lambdas read the wrappers' current values, so one wrapper can drive
 * several rows. Alternative wrappers over the same register are built up front, and each context
 * shows only one of them.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.TSTDevice
import com.tellebex.focus.focus.VAVDevice
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionBinding
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.MappedEnum
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper
import kotlin.jvm.internal.Ref

/**
 * Uses the inherited device, userInfo, sections, getString and reloadCurrentElements; everything
 * this class adds happens in initializeSections.
 */
class SharedOutputConfig : DeviceConfigCategoryFragment() {

    /**
     * Choices for what drives a VAV output that can also run the damper. The value field orders
     * the constants for fromInt, but the register holds a different code, given by fromDeviceValue
     * and toDeviceValue. The two must not be mixed: MATH_1 has value 6 but is stored as 4.
     */
    enum class VAVOutputSource(val value: Int, val res: Int) {
        DAMPER(0, R.string.shared_output_e_outputsource_damper),
        DEMAND(1, R.string.shared_output_e_outputsource_demand),
        OCCUPANCY(2, R.string.shared_output_e_outputsource_occupancy),
        OCC_NIGHT_SP(3, R.string.shared_output_e_outputsource_occnightsp),
        OCC_NIGHT_HEAT_COOL(4, R.string.shared_output_e_outputsource_occnightheatcool),
        FAN_STATUS(5, R.string.shared_output_e_outputsource_fanstatus),
        MATH_1(6, R.string.shared_output_e_outputsource_math1),
        MATH_2(7, R.string.shared_output_e_outputsource_math2),
        MATH_3(8, R.string.shared_output_e_outputsource_math3),
        MATH_4(9, R.string.shared_output_e_outputsource_math4),
        MATH_5(10, R.string.shared_output_e_outputsource_math5),
        OFF(11, R.string.shared_output_e_outputsource_off);

        /**
         * Looks up the label in the app resources on every call, so selection lists show localized
         * text instead of the constant name.
         */
        override fun toString(): String {
            return MainApplication.getResources().getString(res)
        }

        /**
         * initializeSections passes this companion to EnumSignedRegisterWrapper for the full-list
         * source wrapper that every VAV hidden rule tests.
         */
        companion object : DeviceMappedEnum<VAVOutputSource> {
            /**
             * Keyed by the value field, not by the device code. fromInt(10) gives MATH_5, while
             * device code 10 means OCC_NIGHT_HEAT_COOL.
             */
            private val map = VAVOutputSource.values().associateBy(VAVOutputSource::value)
            fun fromInt(type: Int) = map[type]

            /**
             * linkedWrappers is ignored here; among the enums in this class, only SetpointType
             * reads it.
             */
            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>?
            ): VAVOutputSource? {
                // Codes 0 to 9 follow the source order without the two late additions, which are
                // appended as 10 (OCC_NIGHT_HEAT_COOL) and 11 (FAN_STATUS). Any other code, such
                // as -1 or 12, reads as null.
                return when (deviceValue) {
                    0 -> DAMPER
                    1 -> DEMAND
                    2 -> OCCUPANCY
                    3 -> OCC_NIGHT_SP
                    4 -> MATH_1
                    5 -> MATH_2
                    6 -> MATH_3
                    7 -> MATH_4
                    8 -> MATH_5
                    9 -> OFF
                    10 -> OCC_NIGHT_HEAT_COOL
                    11 -> FAN_STATUS
                    else -> null
                }
            }

            override fun toDeviceValue(
                value: VAVOutputSource,
                linkedWrappers: Map<String, Wrapper>?
            ): Int {
                // This is the exact inverse of fromDeviceValue. The when is exhaustive over the
                // enum, so a new constant will not compile until it gets a code here. Without a
                // matching case in fromDeviceValue, that stored code would read back as null.
                return when (value) {
                    DAMPER -> 0
                    DEMAND -> 1
                    OCCUPANCY -> 2
                    OCC_NIGHT_SP -> 3
                    OCC_NIGHT_HEAT_COOL -> 10
                    FAN_STATUS -> 11
                    MATH_1 -> 4
                    MATH_2 -> 5
                    MATH_3 -> 6
                    MATH_4 -> 7
                    MATH_5 -> 8
                    OFF -> 9
                }
            }

            /**
             * Devices with software below 710 do not get FAN_STATUS; every other source is valid
             * on any device.
             */
            override fun isValid(element: VAVOutputSource, device: Device): Boolean {
                return (element != FAN_STATUS || device.softwareVersion >= 710)
            }

            override fun enumValues(): Array<VAVOutputSource> {
                return VAVOutputSource.values()
            }
        }
    }

    /**
     * Holds the same sources minus DAMPER and is bound for outputs without a damper. Its value
     * field is renumbered from 0, but its device codes match VAVOutputSource. A register written
     * through either enum therefore holds the same code for the same source, and outputSourceVAV
     * can still read it.
     */
    private enum class VAVOutputSourceWithoutDamper(val value: Int, val res: Int) {
        DEMAND(0, R.string.shared_output_e_outputsource_demand),
        OCCUPANCY(1, R.string.shared_output_e_outputsource_occupancy),
        OCC_NIGHT_SP(2, R.string.shared_output_e_outputsource_occnightsp),
        OCC_NIGHT_HEAT_COOL(3, R.string.shared_output_e_outputsource_occnightheatcool),
        FAN_STATUS(4, R.string.shared_output_e_outputsource_fanstatus),
        MATH_1(5, R.string.shared_output_e_outputsource_math1),
        MATH_2(6, R.string.shared_output_e_outputsource_math2),
        MATH_3(7, R.string.shared_output_e_outputsource_math3),
        MATH_4(8, R.string.shared_output_e_outputsource_math4),
        MATH_5(9, R.string.shared_output_e_outputsource_math5),
        OFF(10, R.string.shared_output_e_outputsource_off);

        override fun toString(): String {
            return MainApplication.getResources().getString(res)
        }

        companion object : DeviceMappedEnum<VAVOutputSourceWithoutDamper> {
            private val map = VAVOutputSourceWithoutDamper.values()
                .associateBy(VAVOutputSourceWithoutDamper::value)

            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>?
            ): VAVOutputSourceWithoutDamper? {
                // Code 0 is the damper code in VAVOutputSource and has no entry here, so it reads
                // as null, as does any code outside 1 to 11.
                return when (deviceValue) {
                    1 -> DEMAND
                    2 -> OCCUPANCY
                    3 -> OCC_NIGHT_SP
                    4 -> MATH_1
                    5 -> MATH_2
                    6 -> MATH_3
                    7 -> MATH_4
                    8 -> MATH_5
                    9 -> OFF
                    10 -> OCC_NIGHT_HEAT_COOL
                    11 -> FAN_STATUS
                    else -> null
                }
            }

            override fun toDeviceValue(
                value: VAVOutputSourceWithoutDamper,
                linkedWrappers: Map<String, Wrapper>?
            ): Int {
                return when (value) {
                    // DEMAND is stored as 1 although its value is 0, which keeps the codes shared
                    // with VAVOutputSource.
                    DEMAND -> 1
                    OCCUPANCY -> 2
                    OCC_NIGHT_SP -> 3
                    OCC_NIGHT_HEAT_COOL -> 10
                    FAN_STATUS -> 11
                    MATH_1 -> 4
                    MATH_2 -> 5
                    MATH_3 -> 6
                    MATH_4 -> 7
                    MATH_5 -> 8
                    OFF -> 9
                }
            }

            override fun isValid(element: VAVOutputSourceWithoutDamper, device: Device): Boolean {
                // FAN_STATUS is offered only to devices with software version 710 or later.
                return (element != FAN_STATUS || device.softwareVersion >= 710)
            }

            override fun enumValues(): Array<VAVOutputSourceWithoutDamper> {
                return VAVOutputSourceWithoutDamper.values()
            }
        }
    }

    /**
     * Thermostat sources bound when software is below 720. The value field equals the device code,
     * so conversion is a plain map lookup in both directions.
     */
    private enum class ThermostatOutputSourcePre720(val value: Int, val res: Int) {
        DEMAND(0, R.string.shared_output_e_outputsource_demand),
        OCCUPANCY(1, R.string.shared_output_e_outputsource_occupancy),
        OCC_NIGHT_SP(2, R.string.shared_output_e_outputsource_occnightsp),
        MATH_1(3, R.string.shared_output_e_outputsource_math1),
        MATH_2(4, R.string.shared_output_e_outputsource_math2),
        MATH_3(5, R.string.shared_output_e_outputsource_math3),
        MATH_4(6, R.string.shared_output_e_outputsource_math4),
        MATH_5(7, R.string.shared_output_e_outputsource_math5),
        OFF(8, R.string.shared_output_e_outputsource_off);

        override fun toString(): String {
            return MainApplication.getResources().getString(res)
        }

        companion object : DeviceMappedEnum<ThermostatOutputSourcePre720> {
            private val map = ThermostatOutputSourcePre720.values()
                .associateBy(ThermostatOutputSourcePre720::value)

            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>?
            ): ThermostatOutputSourcePre720? {
                // A code outside 0 to 8 has no map entry and reads as null.
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(
                value: ThermostatOutputSourcePre720,
                linkedWrappers: Map<String, Wrapper>?
            ): Int {
                return value.value
            }

            override fun enumValues(): Array<ThermostatOutputSourcePre720> {
                return ThermostatOutputSourcePre720.values()
            }
        }
    }

    /**
     * Thermostat sources from software version 720, adding DISCHARGE_CONTROL. The explicit whens
     * in the companion set the stored codes and store DISCHARGE_CONTROL as 9; the value field
     * plays no part in conversion.
     */
    enum class ThermostatOutputSource(val value: Int, val res: Int) {
        DEMAND(0, R.string.shared_output_e_outputsource_demand),
        OCCUPANCY(1, R.string.shared_output_e_outputsource_occupancy),
        OCC_NIGHT_SP(2, R.string.shared_output_e_outputsource_occnightsp),
        DISCHARGE_CONTROL(3, R.string.shared_output_e_outputsource_dischargecontrol),
        MATH_1(3, R.string.shared_output_e_outputsource_math1),
        MATH_2(4, R.string.shared_output_e_outputsource_math2),
        MATH_3(5, R.string.shared_output_e_outputsource_math3),
        MATH_4(6, R.string.shared_output_e_outputsource_math4),
        MATH_5(7, R.string.shared_output_e_outputsource_math5),
        OFF(8, R.string.shared_output_e_outputsource_off);

        override fun toString(): String {
            return MainApplication.getResources().getString(res)
        }

        companion object : DeviceMappedEnum<ThermostatOutputSource> {
            private val map =
                ThermostatOutputSource.values().associateBy(ThermostatOutputSource::value)

            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>?
            ): ThermostatOutputSource? {
                // Codes 0 to 8 keep the Pre720 order, so a register written under the older list
                // reads back as the same source here. Code 9 is DISCHARGE_CONTROL, and anything
                // else is null.
                return when (deviceValue) {
                    0 -> DEMAND
                    1 -> OCCUPANCY
                    2 -> OCC_NIGHT_SP
                    3 -> MATH_1
                    4 -> MATH_2
                    5 -> MATH_3
                    6 -> MATH_4
                    7 -> MATH_5
                    8 -> OFF
                    9 -> DISCHARGE_CONTROL
                    else -> null
                }
            }

            override fun toDeviceValue(
                value: ThermostatOutputSource,
                linkedWrappers: Map<String, Wrapper>?
            ): Int {
                // Example: MATH_3 stores 5 and OFF stores 8, the same codes
                // ThermostatOutputSourcePre720 uses for them.
                return when (value) {
                    DEMAND -> 0
                    OCCUPANCY -> 1
                    OCC_NIGHT_SP -> 2
                    DISCHARGE_CONTROL -> 9
                    MATH_1 -> 3
                    MATH_2 -> 4
                    MATH_3 -> 5
                    MATH_4 -> 6
                    MATH_5 -> 7
                    OFF -> 8
                }
            }

            override fun enumValues(): Array<ThermostatOutputSource> {
                return ThermostatOutputSource.values()
            }
        }
    }

    /**
     * Range choices for the output 5 range row. Value equals the device code, and a code outside 0
     * to 2 reads as null.
     */
    private enum class OutputRange(val value: Int, val res: Int) {
        V_0_10(0, R.string.shared_output_e_outputrange_0to10),
        V_2_10(1, R.string.shared_output_e_outputrange_2to10),
        V_0_5(2, R.string.shared_output_e_outputrange_0to5);

        override fun toString(): String {
            return MainApplication.getResources().getString(res)
        }

        companion object : DeviceMappedEnum<OutputRange> {
            private val map = OutputRange.values().associateBy(OutputRange::value)

            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>?
            ): OutputRange? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(
                value: OutputRange,
                linkedWrappers: Map<String, Wrapper>?
            ): Int {
                return value.value
            }

            override fun enumValues(): Array<OutputRange> {
                return OutputRange.values()
            }
        }
    }

    /**
     * Special functions offered below software version 610. The companion converts through
     * VAVSpecialFunction instead of a register code. Numbers 0 to 2 line up with the full enum, so
     * fromVAVSpecialFunction yields null for its fan powered box choices 3 to 5.
     */
    enum class VAVSpecialFunctionPre610(val value: Int, val res: Int) {
        NONE(0, R.string.shared_output_e_specialfunction_none),
        DUCT_HEATER(1, R.string.shared_output_e_specialfunction_ductheater),
        RADIANT_FLOOR(2, R.string.shared_output_e_specialfunction_radiantfloor);

        override fun toString(): String {
            return MainApplication.getResources().getString(res)
        }

        companion object : VAVSpecialFunctionMappedEnum<VAVSpecialFunctionPre610> {
            private val map = VAVSpecialFunctionPre610.values()
                .associateBy(VAVSpecialFunctionPre610::value)

            fun fromInt(type: Int) = map[type]

            override fun fromVAVSpecialFunction(enumValue: VAVSpecialFunction): VAVSpecialFunctionPre610? {
                return fromInt(enumValue.value)
            }

            override fun toVAVSpecialFunction(value: VAVSpecialFunctionPre610): VAVSpecialFunction {
                // The !! cannot throw, because values 0, 1 and 2 all exist in VAVSpecialFunction.
                return VAVSpecialFunction.fromInt(value.value)!!
            }

            override fun enumValues(): Array<VAVSpecialFunctionPre610> {
                return VAVSpecialFunctionPre610.values()
            }
        }
    }

    /**
     * Full special function list. It is also the common form that the other VAV special function
     * enums convert to and from, which is why its own conversions below return the argument
     * unchanged.
     */
    enum class VAVSpecialFunction(val value: Int, val res: Int) {
        NONE(0, R.string.shared_output_e_specialfunction_none),
        DUCT_HEATER(1, R.string.shared_output_e_specialfunction_ductheater),
        RADIANT_FLOOR(2, R.string.shared_output_e_specialfunction_radiantfloor),
        FAN_POWERED_BOX_SERIES(3, R.string.shared_output_e_specialfunction_fanpoweredboxseries),
        FAN_POWERED_BOX_SERIES_WITH_PROT(
            4,
            R.string.shared_output_e_specialfunction_fanpoweredboxserieswithprot
        ),
        FAN_POWERED_BOX_PARALLEL(5, R.string.shared_output_e_specialfunction_fanpoweredboxparallel);

        override fun toString(): String {
            return MainApplication.getResources().getString(res)
        }

        companion object : VAVSpecialFunctionMappedEnum<VAVSpecialFunction> {
            private val map = VAVSpecialFunction.values().associateBy(VAVSpecialFunction::value)

            /**
             * Also used by the Pre610 and NoParallel companions to turn their shared numbers back
             * into this enum.
             */
            fun fromInt(type: Int) = map[type]

            override fun enumValues(): Array<VAVSpecialFunction> {
                return VAVSpecialFunction.values()
            }

            /**
             * Identity in both directions, because this enum is the common form.
             */
            override fun fromVAVSpecialFunction(enumValue: VAVSpecialFunction): VAVSpecialFunction? {
                return enumValue
            }

            override fun toVAVSpecialFunction(value: VAVSpecialFunction): VAVSpecialFunction {
                return value
            }
        }
    }

    /**
     * List shown when the fan powered box is held by a lower-numbered output, leaving out both
     * series choices. FAN_POWERED_BOX_PARALLEL is numbered 3 here but 5 in VAVSpecialFunction, so
     * the conversions use explicit whens rather than the value field.
     */
    enum class VAVSpecialFunctionNoSeries(val value: Int, val res: Int) {
        NONE(0, R.string.shared_output_e_specialfunction_none),
        DUCT_HEATER(1, R.string.shared_output_e_specialfunction_ductheater),
        RADIANT_FLOOR(2, R.string.shared_output_e_specialfunction_radiantfloor),
        FAN_POWERED_BOX_PARALLEL(3, R.string.shared_output_e_specialfunction_fanpoweredboxparallel);

        override fun toString(): String {
            return MainApplication.getResources().getString(res)
        }

        companion object : VAVSpecialFunctionMappedEnum<VAVSpecialFunctionNoSeries> {
            private val map = VAVSpecialFunctionNoSeries.values()
                .associateBy(VAVSpecialFunctionNoSeries::value)

            fun fromInt(type: Int) = map[type]

            override fun fromVAVSpecialFunction(enumValue: VAVSpecialFunction): VAVSpecialFunctionNoSeries? {
                // FAN_POWERED_BOX_SERIES and FAN_POWERED_BOX_SERIES_WITH_PROT have no counterpart
                // in this list and give null.
                return when(enumValue){
                    VAVSpecialFunction.NONE -> NONE
                    VAVSpecialFunction.DUCT_HEATER -> DUCT_HEATER
                    VAVSpecialFunction.RADIANT_FLOOR -> RADIANT_FLOOR
                    VAVSpecialFunction.FAN_POWERED_BOX_PARALLEL -> FAN_POWERED_BOX_PARALLEL
                    else -> null
                }
            }

            override fun toVAVSpecialFunction(value: VAVSpecialFunctionNoSeries): VAVSpecialFunction {
                // This when is exhaustive over the four constants, and the parallel choice maps
                // back to the full enum's value 5.
                return when(value){
                    NONE -> VAVSpecialFunction.NONE
                    DUCT_HEATER -> VAVSpecialFunction.DUCT_HEATER
                    RADIANT_FLOOR -> VAVSpecialFunction.RADIANT_FLOOR
                    FAN_POWERED_BOX_PARALLEL -> VAVSpecialFunction.FAN_POWERED_BOX_PARALLEL
                }
            }

            override fun enumValues(): Array<VAVSpecialFunctionNoSeries> {
                return VAVSpecialFunctionNoSeries.values()
            }
        }
    }

    /**
     * List shown when the fan powered box is held by a higher-numbered output, leaving out the
     * parallel choice. Values 0 to 4 match VAVSpecialFunction, so conversion goes through the
     * number.
     */
    enum class VAVSpecialFunctionNoParallel(val value: Int, val res: Int) {
        NONE(0, R.string.shared_output_e_specialfunction_none),
        DUCT_HEATER(1, R.string.shared_output_e_specialfunction_ductheater),
        RADIANT_FLOOR(2, R.string.shared_output_e_specialfunction_radiantfloor),
        FAN_POWERED_BOX_SERIES(3, R.string.shared_output_e_specialfunction_fanpoweredboxseries),
        FAN_POWERED_BOX_SERIES_WITH_PROT(
            4,
            R.string.shared_output_e_specialfunction_fanpoweredboxserieswithprot
        );

        override fun toString(): String {
            return MainApplication.getResources().getString(res)
        }

        companion object : VAVSpecialFunctionMappedEnum<VAVSpecialFunctionNoParallel> {
            private val map = VAVSpecialFunctionNoParallel.values().associateBy(VAVSpecialFunctionNoParallel::value)

            fun fromInt(type: Int) = map[type]

            override fun fromVAVSpecialFunction(enumValue: VAVSpecialFunction): VAVSpecialFunctionNoParallel? {
                // FAN_POWERED_BOX_PARALLEL has value 5, which is not in this map, so it converts
                // to null.
                return fromInt(enumValue.value)
            }

            override fun toVAVSpecialFunction(value: VAVSpecialFunctionNoParallel): VAVSpecialFunction {
                // The !! holds because every value from 0 to 4 exists in the full enum.
                return VAVSpecialFunction.fromInt(value.value)!!
            }

            override fun enumValues(): Array<VAVSpecialFunctionNoParallel> {
                return VAVSpecialFunctionNoParallel.values()
            }
        }
    }

    /**
     * Thermostat special function choices. The companion only lists them; the wrapper built for
     * them in initializeSections is given the radiant floor register and a display mode instead of
     * a device code mapping.
     */
    enum class ThermostatSpecialFunction(val value: Int, val res: Int) {
        NONE(0, R.string.shared_output_e_specialfunction_none),
        RADIANT_FLOOR(1, R.string.shared_output_e_specialfunction_radiantfloor);

        override fun toString(): String {
            return MainApplication.getResources().getString(res)
        }

        companion object : MappedEnum<ThermostatSpecialFunction> {
            override fun enumValues(): Array<ThermostatSpecialFunction> {
                return ThermostatSpecialFunction.values()
            }
        }
    }

    /**
     * Heating or cooling has no register of its own. It is read from and written as the sign of
     * the setpoint register that the setpoint value rows also edit.
     */
    enum class SetpointType(val value: Int, val res: Int) {
        HEATING(0, R.string.shared_output_e_setpointtype_heating),
        COOLING(1, R.string.shared_output_e_setpointtype_cooling);

        override fun toString(): String {
            return MainApplication.getResources().getString(res)
        }

        companion object : DeviceMappedEnum<SetpointType> {
            private val map =
                SetpointType.values().associateBy(SetpointType::value)

            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>?
            ): SetpointType? {
                // Zero and positive codes read as HEATING and negative codes as COOLING, so this
                // never returns null.
                return when {
                    deviceValue >= 0 -> HEATING
                    else -> COOLING
                }
            }

            override fun toDeviceValue(
                value: SetpointType,
                linkedWrappers: Map<String, Wrapper>?
            ): Int {
                // The current setpoint is needed to rebuild the signed value. It comes from the
                // "setpointValue" entry passed when setpointSelectionType is built.
                val wrapper = linkedWrappers?.get("setpointValue") as? SignedRegisterWrapper
                return if (wrapper != null) {
                    when (value) {
                        HEATING -> {
                            // A zero setpoint has no sign, so it is first bumped to 1 on the
                            // linked wrapper. Without that, choosing COOLING would store 0, which
                            // fromDeviceValue reads as HEATING.
                            if (wrapper.signedValue == 0) {
                                wrapper.signedValue = 1
                            }
                            // Example: with a setpoint of -25, HEATING returns 25. With a setpoint
                            // of 25, COOLING returns -25, and with 0 it sets 1 and returns -1.
                            Math.abs(wrapper.signedValue)
                        }
                        COOLING -> {
                            if (wrapper.signedValue == 0) {
                                wrapper.signedValue = 1
                            }
                            -Math.abs(wrapper.signedValue)
                        }
                    }
                } else {
                    // Without the linked wrapper the result is 0, which reads back as HEATING.
                    0
                }
            }

            override fun enumValues(): Array<SetpointType> {
                return SetpointType.values()
            }
        }
    }

    /**
     * The VAV control mode has no mode register of its own. The companion only lists the choices,
     * and the wrapper built for it in initializeSections is given the proportional and
     * differential band registers.
     */
    enum class VAVControlMode(val value: Int, val res: Int) {
        PROPORTIONAL_BAND(0, R.string.shared_output_e_controlmode_proportionalband),
        DIFFERENTIAL(1, R.string.shared_output_e_controlmode_differential);

        override fun toString(): String {
            return MainApplication.getResources().getString(res)
        }

        companion object : MappedEnum<VAVControlMode> {
            override fun enumValues(): Array<VAVControlMode> {
                return VAVControlMode.values()
            }
        }
    }

    /**
     * Thermostat control mode, kept in its own mode register. Value equals the device code, and
     * codes other than 0 and 1 read as null.
     */
    enum class ThermostatControlMode(val value: Int, val res: Int) {
        PROPORTIONAL_BAND(0, R.string.shared_output_e_controlmode_proportionalband),
        DIFFERENTIAL(1, R.string.shared_output_e_controlmode_differential);

        override fun toString(): String {
            return MainApplication.getResources().getString(res)
        }

        companion object : DeviceMappedEnum<ThermostatControlMode> {
            private val map =
                ThermostatControlMode.values().associateBy(ThermostatControlMode::value)

            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>?
            ): ThermostatControlMode? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(
                value: ThermostatControlMode,
                linkedWrappers: Map<String, Wrapper>?
            ): Int {
                return value.value
            }

            override fun enumValues(): Array<ThermostatControlMode> {
                return ThermostatControlMode.values()
            }
        }
    }

    /**
     * Discharge mode for thermostats in DISCHARGE_CONTROL. The device order differs from the value
     * field: code 1 is COOLING and code 2 is HEATING_WITH_COOLING_DISABLE. The whens below, not
     * value, define what is stored.
     */
    enum class ThermostatDischargeMode(val value: Int, val res: Int) {
        HEATING(0, R.string.shared_output_e_thermostatdischargemode_heating),
        HEATING_WITH_COOLING_DISABLE(
            1,
            R.string.shared_output_e_thermostatdischargemode_heatingwithcoolingdisable
        ),
        COOLING(2, R.string.shared_output_e_thermostatdischargemode_cooling);

        override fun toString(): String {
            return MainApplication.getResources().getString(res)
        }

        companion object : DeviceMappedEnum<ThermostatDischargeMode> {
            private val map =
                ThermostatDischargeMode.values().associateBy(ThermostatDischargeMode::value)

            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>?
            ): ThermostatDischargeMode? {
                // Codes outside 0 to 2 read as null.
                return when (deviceValue) {
                    0 -> HEATING
                    1 -> COOLING
                    2 -> HEATING_WITH_COOLING_DISABLE
                    else -> null
                }
            }

            override fun toDeviceValue(
                value: ThermostatDischargeMode,
                linkedWrappers: Map<String, Wrapper>?
            ): Int {
                // HEATING_WITH_COOLING_DISABLE is stored as 2 although its value is 1, and COOLING
                // is stored as 1 although its value is 2.
                return when (value) {
                    HEATING -> 0
                    COOLING -> 1
                    HEATING_WITH_COOLING_DISABLE -> 2
                }
            }

            override fun enumValues(): Array<ThermostatDischargeMode> {
                return ThermostatDischargeMode.values()
            }
        }
    }

    /**
     * Adds this category's sections for the output that userInfo selects, after the superclass has
     * added its own. It returns without adding anything when userInfo is null or names no output
     * of this device type.
     */
    override fun initializeSections() {
        super.initializeSections()

        // This local shadows the property, so the later userInfo reads, including those inside the
        // hidden lambdas, see this non-null value.
        val userInfo = userInfo ?: return
        // Values 1 to 6 pass this check, but the branches below accept only 1 to 5 for VAV and 4
        // or 5 for thermostats; any other value returns there.
        if (!(userInfo in 1..6)) {
            return
        }

        // Checked once here; the hidden lambdas below test the device type again on their own.
        val isVav = device is VAVDevice
        var hasDamper = false

        // A register name that stays empty for an output belongs to rows whose hidden rule
        // excludes that output or device. For example, rangeName stays empty except for output 5,
        // and the range row is hidden for every other output.
        var outputControlName = ""
        var setpointName = ""
        // Default kept by the thermostat digital output, whose one band register serves both the
        // proportional and the differential band names.
        var controlModePropBandName = "DigitalOutBand"
        var controlModeDiffBandName = ""
        var reverseActingName = ""
        var rangeName = ""
        var controlModeName = ""
        var radiantFloorIDName = ""
        var pulsedName = ""

        if (isVav) {
            when (userInfo) {
                1 -> { //Output1
                    // Outputs 1 and 2 get the list with DAMPER only on hardware versions 20, 25
                    // and 26. Outputs 3 and 4 never get it, and output 5 always does.
                    hasDamper = device.hardwareVersion == 20 || device.hardwareVersion == 25 || device.hardwareVersion == 26
                    outputControlName = "Output1Control"
                    setpointName = "Output1Setpoint"
                    controlModePropBandName = "Output1ProportionalBand"
                    controlModeDiffBandName = "Output1DifferentialBand"
                    reverseActingName = "ReverseActingOutput1"
                }
                2 -> { //Output2
                    hasDamper = device.hardwareVersion == 20 || device.hardwareVersion == 25 || device.hardwareVersion == 26
                    outputControlName = "Output2Control"
                    setpointName = "Output2Setpoint"
                    controlModePropBandName = "Output2ProportionalBand"
                    controlModeDiffBandName = "Output2DifferentialBand"
                    reverseActingName = "ReverseActingOutput2"
                }
                3 -> { //Output3
                    outputControlName = "Output3Control"
                    setpointName = "Output3Setpoint"
                    controlModePropBandName = "Output3ProportionalBand"
                    controlModeDiffBandName = "Output3DifferentialBand"
                    reverseActingName = "ReverseActingOutput3"
                }
                4 -> { //Output4
                    outputControlName = "Output4Control"
                    setpointName = "Output4Setpoint"
                    controlModePropBandName = "Output4ProportionalBand"
                    controlModeDiffBandName = "Output4DifferentialBand"
                    reverseActingName = "ReverseActingOutput4"
                }
                5 -> { //Output5
                    hasDamper = true
                    outputControlName = "Output5Control"
                    setpointName = "Output5Setpoint"
                    controlModePropBandName = "Output5ProportionalBand"
                    controlModeDiffBandName = "Output5DifferentialBand"
                    reverseActingName = "Output5ReverseActing"
                    // Output 5 is the only VAV output with a range register.
                    rangeName = "Output5Range"
                }
                else -> return
            }
            // These two names are the same for every VAV output.
            radiantFloorIDName = "RadiantFloorID"
            pulsedName = "Out5Pulsed"
        } else if (device is TSTDevice) {
            when (userInfo) {
                // Thermostat output 4 leaves controlModePropBandName at its default, so both band
                // wrappers point at DigitalOutBand.
                4 -> { //Digital Output
                    outputControlName = "DigitalOutSource"
                    setpointName = "DigitalOutSP"
                    controlModeDiffBandName = "DigitalOutBand"
                    controlModeName = "DigitalOutMode"
                    reverseActingName = "DigitalOutRevAct"
                    radiantFloorIDName = "RadFloorID"
                    pulsedName = "AnalogOutPulsed"
                }
                // Output 5 likewise points both band names at one register, and it is the only
                // thermostat output with a range register.
                5 -> { //Analog Output
                    outputControlName = "AnalogOutSource"
                    setpointName = "AnalogOutSP"
                    controlModePropBandName = "AnalogOutBand"
                    controlModeDiffBandName = "AnalogOutBand"
                    controlModeName = "AnalogOutMode"
                    reverseActingName = "AnalogOutRevAct"
                    rangeName = "AnalogOutRange"
                    radiantFloorIDName = "RadFloorID"
                    pulsedName = "AnalogOutPulsed"
                }
                else -> return
            }
        } else {
            // A device that is neither VAV nor thermostat gets no output sections.
            return
        }

        // Both source wrappers read the same register. Only the one picked by hasDamper is bound
        // to the row, but the hidden rules test outputSourceVAV, whose full enum also decodes the
        // damper code 0.
        val outputSourceVAV = EnumSignedRegisterWrapper(device, outputControlName, VAVOutputSource)
        val outputSourceVAVNoDamper =
            EnumSignedRegisterWrapper(device, outputControlName, VAVOutputSourceWithoutDamper)
        // Example: output 1 on hardware 25 binds the list with DAMPER, and output 3 binds the list
        // without it.
        var outputSourceVAVBinding: SelectionBinding =
            if (hasDamper) outputSourceVAV else outputSourceVAVNoDamper

        // Both thermostat wrappers read the same register, and software 720 or later binds the
        // list with DISCHARGE_CONTROL. Hidden rules test outputSourceThermostat, which decodes
        // codes 0 to 8 the same way as the older list.
        val outputSourceThermostat905 =
            EnumSignedRegisterWrapper(device, outputControlName, ThermostatOutputSourcePre720)
        val outputSourceThermostat =
            EnumSignedRegisterWrapper(device, outputControlName, ThermostatOutputSource)
        var outputSourceThermostatBinding: SelectionBinding =
            if (device.softwareVersion >= 720) outputSourceThermostat else outputSourceThermostat905

        // Built for every device, but only the discharge mode row and the discharge scale rows use
        // it, and those are shown only for thermostats.
        val dischargeMode = EnumSignedRegisterWrapper(device, "DischargeMode", ThermostatDischargeMode)

        val reverseActing = SignedRegisterWrapper(device, reverseActingName)
        val range = EnumSignedRegisterWrapper(device, rangeName, OutputRange)

        val ductHeater = SignedRegisterWrapper(device, "DuctHeaterID")
        val radiantFloor = SignedRegisterWrapper(device, radiantFloorIDName)
        // fanPoweredBox holds an output number, as the hidden rules compare it with userInfo.
        // These registers are passed together with userInfo to the special function wrappers.
        val fanPoweredBox = SignedRegisterWrapper(device, "FanPoweredBoxOutputID")
        val fanPoweredBoxMode = SignedRegisterWrapper(device, "FanPoweredMode")
        // Four wrappers over the same registers, one per list variant; the hidden rules let at
        // most one of their rows show. The pre-610 wrapper gets only the duct heater and radiant
        // floor registers, since its list has no fan powered box choices.
        val specialFunctionVAV905 =
            VAVSpecialFunctionFakeEnumSignedRegisterWrapper(
                VAVSpecialFunctionPre610,
                userInfo!!,
                ductHeater,
                radiantFloor
            )
        val specialFunctionVAV =
            VAVSpecialFunctionFakeEnumSignedRegisterWrapper(
                VAVSpecialFunction,
                userInfo!!,
                ductHeater,
                radiantFloor,
                fanPoweredBox,
                fanPoweredBoxMode
            )
        val specialFunctionVAVNoSeries =
            VAVSpecialFunctionFakeEnumSignedRegisterWrapper(
                VAVSpecialFunctionNoSeries,
                userInfo!!,
                ductHeater,
                radiantFloor,
                fanPoweredBox,
                fanPoweredBoxMode
            )
        val specialFunctionVAVNoParallel =
            VAVSpecialFunctionFakeEnumSignedRegisterWrapper(
                VAVSpecialFunctionNoParallel,
                userInfo!!,
                ductHeater,
                radiantFloor,
                fanPoweredBox,
                fanPoweredBoxMode
            )
        // Thermostat output 4 gives 1, output 5 gives 2 and anything else gives 0. The result is
        // passed to the thermostat special function wrapper in place of userInfo.
        val displayMode = when (userInfo!!) {
            4 -> 1
            5 -> 2
            else -> 0
        }
        val specialFunctionThermostat = ThermostatSpecialFunctionFakeEnumSignedRegisterWrapper(
            ThermostatSpecialFunction,
            displayMode,
            radiantFloor
        )

        val pulsed = SignedRegisterWrapper(device, pulsedName)

        // Plain view of the setpoint register. It is used as the linked wrapper that lets
        // SetpointType keep the magnitude when the sign changes.
        val setpoint = SignedRegisterWrapper(device, setpointName)

        // Heating and cooling views over the same setpoint register; the value rows below show
        // only the one that matches the current sign.
        val setpointValueHeating = HeatingSetpointSignedRegisterWrapper(device, setpointName)
        val setpointValueCooling = CoolingSetpointSignedRegisterWrapper(device, setpointName)
        // Shares setpointName with the three wrappers above, so choosing a new type rewrites the
        // setpoint's sign through SetpointType.toDeviceValue.
        val setpointSelectionType = EnumSignedRegisterWrapper(
            device,
            setpointName,
            SetpointType,
            linkedWrappers = mapOf("setpointValue" to setpoint)
        )

        // For thermostats these band wrappers also back the value rows in the control mode
        // section, since the band names were set per device above.
        val controlModeProportionalBandVAV = SignedRegisterWrapper(device, controlModePropBandName)
        val controlModeDifferentialBandVAV = SignedRegisterWrapper(device, controlModeDiffBandName)
        // VAV control mode is derived from the two band registers. controlModeThermostat, by
        // contrast, reads a mode register.
        val controlModeVAV = ControlModeFakeEnumSignedRegisterWrapper(
            VAVControlMode,
            controlModeProportionalBandVAV,
            controlModeDifferentialBandVAV
        )

        // controlModeName is empty for VAV devices, and every row bound to this wrapper is hidden
        // for them.
        val controlModeThermostat = EnumSignedRegisterWrapper(device, controlModeName, ThermostatControlMode)

        val supplyInterlock = SignedRegisterWrapper(device, "DuctHeaterSupplyInterlock")

        // These register names do not depend on userInfo.
        val dischargeZoneDemandMin = SignedRegisterWrapper(device, "DischargeMinDem")
        val dischargeZoneDemandMid = SignedRegisterWrapper(device, "DischargeMidDem")
        val dischargeZoneDemandMax = SignedRegisterWrapper(device, "DischargeMaxDem")
        val dischargeAirSpMin = SignedRegisterWrapper(device, "DischargeMinSP")
        val dischargeAirSpMid = SignedRegisterWrapper(device, "DischargeMidSP")
        val dischargeAirSpMax = SignedRegisterWrapper(device, "DischargeMaxSP")
        val piLoopProportional = SignedRegisterWrapper(device, "DischargeProportional")
        val piLoopIntegral = SignedRegisterWrapper(device, "DischargeIntegral")

        // The general section holds the source, mode, reverse acting, range, special function and
        // pulsed rows. Several rows are alternatives over the same setting, with hidden rules that
        // never show two at once for a given device state.
        sections.add(
            Section(
                getString(R.string.shared_output_general),
                elements = arrayOf(
                    SelectionElement {
                        it.text = getString(R.string.shared_output_general_outputsource)
                        // Each device sees only one of the two source rows.
                        it.hidden = { device !is VAVDevice }
                        // Bound to the list chosen by hasDamper. The handler receives
                        // outputSourceVAV, the full special function wrapper, and a Ref holding
                        // this same binding.
                        it.binding = outputSourceVAVBinding
                        // Drops special functions the source cannot use; the handler reloads the
                        // table, whose hidden rules depend on the source.
                        it.onUpdated = VAVOutputSourceUpdate(outputSourceVAV, specialFunctionVAV, this@SharedOutputConfig,
                            Ref.ObjectRef<SelectionBinding>().also { ref -> ref.element = outputSourceVAVBinding })
                    },
                    SelectionElement {
                        it.text = getString(R.string.shared_output_general_outputsource)
                        it.hidden = { device !is TSTDevice }
                        it.binding = outputSourceThermostatBinding
                        // The reset object is built and invoked at once, then the current elements
                        // reload so rows that depend on the thermostat source appear or hide.
                        it.onUpdated = { ThermostatOutputReset(outputSourceThermostat, this@SharedOutputConfig)(); reloadCurrentElements(true) }
                    },
                    SelectionElement {
                        it.text = getString(R.string.shared_output_general_mode)
                        // Discharge mode applies only to a thermostat with software 720 or later
                        // whose source is DISCHARGE_CONTROL.
                        it.hidden = {
                            device !is TSTDevice || device.softwareVersion < 720 ||
                                outputSourceThermostat.enumValue != ThermostatOutputSource.DISCHARGE_CONTROL
                        }
                        it.binding = dischargeMode
                    },
                    SwitchElement {
                        it.text = getString(R.string.shared_output_general_reverseacting)
                        // Hidden when the output source is OFF. The rule checks the full-enum
                        // wrappers, so a VAV output bound to the no-damper list still compares
                        // correctly.
                        it.hidden = {
                            (device is VAVDevice && outputSourceVAV.enumValue == VAVOutputSource.OFF) ||
                                (device is TSTDevice && outputSourceThermostat.enumValue == ThermostatOutputSource.OFF)
                        }
                        it.binding = reverseActing
                    },
                    SelectionElement {
                        it.text = getString(R.string.shared_output_general_range)
                        // Example: output 5 with source DEMAND shows the row, output 4 never does,
                        // and output 5 set to OFF hides it.
                        it.hidden = {
                            userInfo != 5 ||
                                (device is VAVDevice && outputSourceVAV.enumValue == VAVOutputSource.OFF) ||
                                (device is TSTDevice && outputSourceThermostat.enumValue == ThermostatOutputSource.OFF)
                        }
                        it.binding = range
                    },
                    SelectionElement {
                        it.text = getString(R.string.shared_output_general_specialfunction)
                        // Row for VAV software below 610. It is hidden while the source is DAMPER,
                        // as are the three special function rows after it.
                        it.hidden = {
                            device !is VAVDevice || device.softwareVersion >= 610 ||
                                outputSourceVAV.enumValue == VAVOutputSource.DAMPER
                        }
                        it.binding = specialFunctionVAV905
                        // The handler gets this row's wrapper plus the setpoint type and VAV
                        // control mode wrappers, whose editable and disabled rows depend on the
                        // special function.
                        it.onUpdated = VAVPre610ReloadAction(specialFunctionVAV905, setpointSelectionType, controlModeVAV, this@SharedOutputConfig)
                    },
                    SelectionElement {
                        it.text = getString(R.string.shared_output_general_specialfunction)
                        // Full list while no other output holds the fan powered box
                        it.hidden = {
                            device !is VAVDevice || device.softwareVersion < 610 ||
                                outputSourceVAV.enumValue == VAVOutputSource.DAMPER ||
                                (fanPoweredBox.signedValue != 0 && fanPoweredBox.signedValue != userInfo)
                        }
                        // Example: on output 3 with fanPoweredBox 0 or 3, this row shows. With 1
                        // the no-series row shows, and with 5 the no-parallel row, so from version
                        // 610 a non-damper source shows exactly one of the three.
                        it.binding = specialFunctionVAV
                        it.onUpdated = VAVReloadAction(specialFunctionVAV, setpointSelectionType, controlModeVAV, this@SharedOutputConfig)
                    },
                    SelectionElement {
                        it.text = getString(R.string.shared_output_general_specialfunction)
                        it.hidden = {
                            device !is VAVDevice || device.softwareVersion < 610 ||
                                outputSourceVAV.enumValue == VAVOutputSource.DAMPER ||
                                fanPoweredBox.signedValue == 0 || fanPoweredBox.signedValue >= userInfo
                        }
                        it.binding = specialFunctionVAVNoSeries
                        // Each variant row pairs its own wrapper with its own handler class, and
                        // all of them also get the setpoint type and VAV control mode wrappers.
                        it.onUpdated = VAV610SpecialFunctionReset(specialFunctionVAVNoSeries, setpointSelectionType, controlModeVAV, this@SharedOutputConfig)
                    },
                    SelectionElement {
                        it.text = getString(R.string.shared_output_general_specialfunction)
                        it.hidden = {
                            device !is VAVDevice || device.softwareVersion < 610 ||
                                outputSourceVAV.enumValue == VAVOutputSource.DAMPER ||
                                fanPoweredBox.signedValue == 0 || fanPoweredBox.signedValue <= userInfo
                        }
                        it.binding = specialFunctionVAVNoParallel
                        it.onUpdated = VAV610ParallelSpecialFunctionReset(specialFunctionVAVNoParallel, setpointSelectionType, controlModeVAV, this@SharedOutputConfig)
                    },
                    SignedInputElement {
                        it.text = getString(R.string.shared_output_general_supplyinterlock)
                        // Tests the full special function wrapper, which is built over the same
                        // registers as whichever variant row is shown.
                        it.hidden = {
                            device !is VAVDevice || specialFunctionVAV.enumValue != VAVSpecialFunction.DUCT_HEATER
                        }
                        it.binding = supplyInterlock
                    },
                    SelectionElement {
                        it.tag = "SpecialFunctionThermostat"
                        it.text = getString(R.string.shared_output_general_specialfunction)
                        // Hidden for DISCHARGE_CONTROL, the source for which the discharge
                        // sections appear instead.
                        it.hidden = {
                            device !is TSTDevice ||
                                outputSourceThermostat.enumValue == ThermostatOutputSource.DISCHARGE_CONTROL
                        }
                        it.binding = specialFunctionThermostat
                        // The handler receives the radiant floor register and the thermostat
                        // control mode wrapper alongside this row's wrapper.
                        it.onUpdated = RadiantFloorReset(radiantFloor, this@SharedOutputConfig, specialFunctionThermostat, controlModeThermostat)
                    },
                    SwitchElement {
                        it.text = getString(R.string.shared_output_general_pulsed)
                        // Same OFF rule as reverse acting, and pulsedName is set for every output
                        // that reaches this point.
                        it.hidden = {
                            (device is VAVDevice && outputSourceVAV.enumValue == VAVOutputSource.OFF) ||
                                (device is TSTDevice && outputSourceThermostat.enumValue == ThermostatOutputSource.OFF)
                        }
                        it.binding = pulsed
                    }
                )
            )
        )

        // Shown only for demand or math sources. Damper, occupancy, night setpoint, fan status,
        // discharge control and OFF hide it, as does a code that decodes to null.
        sections.add(
            Section(
                getString(R.string.shared_output_setpointselection),
                hidden = {
                    (device is VAVDevice && (outputSourceVAV.enumValue !in arrayOf(
                        VAVOutputSource.DEMAND,
                        VAVOutputSource.MATH_1,
                        VAVOutputSource.MATH_2,
                        VAVOutputSource.MATH_3,
                        VAVOutputSource.MATH_4,
                        VAVOutputSource.MATH_5
                    ))) || (device is TSTDevice && (outputSourceThermostat.enumValue !in arrayOf(
                        ThermostatOutputSource.DEMAND,
                        ThermostatOutputSource.MATH_1,
                        ThermostatOutputSource.MATH_2,
                        ThermostatOutputSource.MATH_3,
                        ThermostatOutputSource.MATH_4,
                        ThermostatOutputSource.MATH_5
                    )))
                },
                elements = arrayOf(
                    SelectionElement {
                        it.text = getString(R.string.shared_output_setpointselection_type)
                        // Editable type row, shown for thermostats and for VAV outputs with no
                        // special function.
                        it.hidden = {
                            device is VAVDevice && specialFunctionVAV.enumValue != VAVSpecialFunction.NONE
                        }
                        it.binding = setpointSelectionType
                    },
                    SelectionElement {
                        it.text = getString(R.string.shared_output_setpointselection_type)
                        // Read-only copy of the same binding, shown for VAV outputs that have a
                        // special function.
                        it.binding = setpointSelectionType
                        it.hidden = {
                            device !is VAVDevice || specialFunctionVAV.enumValue == VAVSpecialFunction.NONE
                        }
                        it.disabled = true
                    },
                    SignedInputElement {
                        it.text = getString(R.string.shared_output_setpointselection_value)
                        // Only the value row matching the setpoint's sign shows, and both rows
                        // write the same register.
                        it.hidden = { setpointSelectionType.enumValue != SetpointType.HEATING }
                        it.binding = setpointValueHeating
                    },
                    SignedInputElement {
                        it.text = getString(R.string.shared_output_setpointselection_value)
                        it.hidden = { setpointSelectionType.enumValue != SetpointType.COOLING }
                        it.binding = setpointValueCooling
                    }
                )
            )
        )

        // Uses the same source rule as the setpoint selection section.
        sections.add(
            Section(
                getString(R.string.shared_output_controlmode),
                hidden = {
                    (device is VAVDevice && (outputSourceVAV.enumValue !in arrayOf(
                        VAVOutputSource.DEMAND,
                        VAVOutputSource.MATH_1,
                        VAVOutputSource.MATH_2,
                        VAVOutputSource.MATH_3,
                        VAVOutputSource.MATH_4,
                        VAVOutputSource.MATH_5
                    ))) || (device is TSTDevice && (outputSourceThermostat.enumValue !in arrayOf(
                        ThermostatOutputSource.DEMAND,
                        ThermostatOutputSource.MATH_1,
                        ThermostatOutputSource.MATH_2,
                        ThermostatOutputSource.MATH_3,
                        ThermostatOutputSource.MATH_4,
                        ThermostatOutputSource.MATH_5
                    )))
                },
                elements = arrayOf(
                    SelectionElement {
                        it.text = getString(R.string.shared_output_controlmode_type)
                        // The VAV mode can be edited only with no special function; otherwise the
                        // disabled twin below shows it.
                        it.hidden = {
                            device !is VAVDevice || specialFunctionVAV.enumValue != VAVSpecialFunction.NONE
                        }
                        it.binding = controlModeVAV
                    },
                    SelectionElement {
                        it.text = getString(R.string.shared_output_controlmode_type)
                        it.hidden = {
                            device !is VAVDevice || specialFunctionVAV.enumValue == VAVSpecialFunction.NONE
                        }
                        it.binding = controlModeVAV
                        it.disabled = true
                    },
                    SelectionElement {
                        it.text = getString(R.string.shared_output_controlmode_type)
                        // Same split for thermostats, keyed on the thermostat special function.
                        it.hidden = {
                            device !is TSTDevice ||
                                specialFunctionThermostat.enumValue != ThermostatSpecialFunction.NONE
                        }
                        it.binding = controlModeThermostat
                    },
                    SelectionElement {
                        it.text = getString(R.string.shared_output_controlmode_type)
                        it.hidden = {
                            device !is TSTDevice ||
                                specialFunctionThermostat.enumValue == ThermostatSpecialFunction.NONE
                        }
                        it.disabled = true
                        it.binding = controlModeThermostat
                    },
                    SignedInputElement {
                        it.text = getString(R.string.shared_output_controlmode_value)
                        // Value rows follow the selected mode. For thermostats both band names can
                        // point at one register, as output 4 does with DigitalOutBand, so either
                        // row then edits the same value.
                        it.hidden = {
                            (device is VAVDevice && controlModeVAV.enumValue != VAVControlMode.PROPORTIONAL_BAND) ||
                                (device is TSTDevice &&
                                    controlModeThermostat.enumValue != ThermostatControlMode.PROPORTIONAL_BAND)
                        }
                        it.binding = controlModeProportionalBandVAV
                    },
                    SignedInputElement {
                        it.text = getString(R.string.shared_output_controlmode_value)
                        it.hidden = {
                            (device is VAVDevice && controlModeVAV.enumValue != VAVControlMode.DIFFERENTIAL) ||
                                (device is TSTDevice &&
                                    controlModeThermostat.enumValue != ThermostatControlMode.DIFFERENTIAL)
                        }
                        it.binding = controlModeDifferentialBandVAV
                    }
                )
            )
        )

        // Shown only for a thermostat with software 720 or later in DISCHARGE_CONTROL, the same
        // rule as the discharge mode row.
        sections.add(
            Section(
                getString(R.string.shared_output_dischargeairtemperaturescale),
                hidden = { device !is TSTDevice || device.softwareVersion < 720 || outputSourceThermostat.enumValue != ThermostatOutputSource.DISCHARGE_CONTROL },
                elements = arrayOf(
                    SignedInputElement {
                        it.text = getString(R.string.shared_output_dischargeairtemperaturescale_zonedemandmin)
                        // The minimum rows hide in HEATING_WITH_COOLING_DISABLE, and the
                        // maintain-minimum row at the end then edits dischargeAirSpMin under
                        // another label.
                        it.hidden = {
                            dischargeMode.enumValue == ThermostatDischargeMode.HEATING_WITH_COOLING_DISABLE
                        }
                        it.binding = dischargeZoneDemandMin
                    },
                    SignedInputElement {
                        it.text = getString(R.string.shared_output_dischargeairtemperaturescale_zonedemanddefault)
                        // The default and maximum rows show in every discharge mode.
                        it.binding = dischargeZoneDemandMid
                    },
                    SignedInputElement {
                        it.text = getString(R.string.shared_output_dischargeairtemperaturescale_zonedemandmax)
                        it.binding = dischargeZoneDemandMax
                    },
                    SignedInputElement {
                        it.text = getString(R.string.shared_output_dischargeairtemperaturescale_dischargeairspmin)
                        it.hidden = {
                            dischargeMode.enumValue == ThermostatDischargeMode.HEATING_WITH_COOLING_DISABLE
                        }
                        it.binding = dischargeAirSpMin
                    },
                    SignedInputElement {
                        it.text = getString(R.string.shared_output_dischargeairtemperaturescale_dischargeairspdefault)
                        it.binding = dischargeAirSpMid
                    },
                    SignedInputElement {
                        it.text = getString(R.string.shared_output_dischargeairtemperaturescale_dischargeairspmax)
                        it.binding = dischargeAirSpMax
                    },
                    SignedInputElement {
                        it.text = getString(R.string.shared_output_dischargeairtemperaturescale_maintainminimum)
                        // Shown exactly when the minimum setpoint row above is hidden, so
                        // dischargeAirSpMin always has one visible row in this section.
                        it.hidden = {
                            dischargeMode.enumValue != ThermostatDischargeMode.HEATING_WITH_COOLING_DISABLE
                        }
                        it.binding = dischargeAirSpMin
                    }
                )
            )
        )

        // The PI loop gains use the discharge section's visibility rule, and both rows always show
        // within it.
        sections.add(
            Section(
                getString(R.string.shared_output_piloop),
                hidden = { device !is TSTDevice || device.softwareVersion < 720 || outputSourceThermostat.enumValue != ThermostatOutputSource.DISCHARGE_CONTROL },
                elements = arrayOf(
                    SignedInputElement{
                        it.text = getString(R.string.shared_output_piloop_proportional)
                        it.binding = piLoopProportional
                    },
                    SignedInputElement {
                        it.text = getString(R.string.shared_output_piloop_integral)
                        it.binding = piLoopIntegral
                    }
                )
            )
        )
    }
}
