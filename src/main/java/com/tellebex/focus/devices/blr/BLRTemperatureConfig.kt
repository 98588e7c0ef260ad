/*
 * Builds the boiler temperature settings screen as two sections of inputs, each bound to a named
 * device register through a wrapper created in initializeSections. The setpoint-type selection,
 * read through SetpointType's device mapping, decides which setpoint inputs are visible. The fixed
 * value shows only for FIXED_SETPOINT. The outside-temperature scale inputs and the input bound to
 * MorningWarmUpTime show only otherwise. Likewise, the return high limit shows only while the
 * return-sensor switch's boolValue is true, and the two nested enums convert register integers to
 * labelled choices and back.
 */
package com.tellebex.focus.devices.blr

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

class BLRTemperatureConfig : DeviceConfigCategoryFragment() {

    /**
     * Choice of how the target setpoint is set. Here value is the enum's own number, not the
     * number written to the register, and res names the label string.
     */
    enum class SetpointType(val value: Int, val res: Int) {
        FIXED_SETPOINT(0, R.string.blr_temperature_e_setpointtype_fixedsetpoint),
        OUTSIDE_TEMPERATURE_RESET_SCALE(1, R.string.blr_temperature_e_setpointtype_outsidetemperatureresetscale);

        /**
         * The label is looked up in the application resources on every call, so the text comes
         * from those resources as they are at call time.
         */
        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<SetpointType> {
            override fun enumValues() = values()

            // The device register stores 1 for a fixed setpoint and 0 for the reset scale
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>) =
                when (deviceValue) {
                    0 -> OUTSIDE_TEMPERATURE_RESET_SCALE
                    1 -> FIXED_SETPOINT
                    else -> null
                }

            /**
             * Exact inverse of fromDeviceValue: FIXED_SETPOINT writes 1 and
             * OUTSIDE_TEMPERATURE_RESET_SCALE writes 0. As a when expression over the enum it must
             * cover every constant, so adding a constant fails to compile until it is mapped here.
             */
            override fun toDeviceValue(
                value: SetpointType,
                linkedWrappers: Map<String, Wrapper>
            ) = when(value) {
                OUTSIDE_TEMPERATURE_RESET_SCALE -> 0
                FIXED_SETPOINT -> 1
            }

            /**
             * Keyed by the value field, not by the register mapping. For example, fromInt(0)
             * returns FIXED_SETPOINT while fromDeviceValue(0) returns
             * OUTSIDE_TEMPERATURE_RESET_SCALE, and any number other than 0 or 1 yields null.
             */
            private val map = values().associateBy(SetpointType::value)
            fun fromInt(type: Int) = map[type]
        }
    }

    /**
     * Runs the base class setup first, then creates one wrapper per register and appends two
     * sections to sections. The hidden lambdas capture these same wrapper instances, so a change
     * held by the selection's wrapper is seen by those lambdas the next time they run.
     */
    override fun initializeSections() {
        super.initializeSections()

        // Reads and writes the UseFixedTargetSetpoint register through SetpointType's device
        // mapping, so a register value of 1 appears as FIXED_SETPOINT and 0 as the reset scale.
        val boilertargetsetpoint_type =
            EnumSignedRegisterWrapper(device, "UseFixedTargetSetpoint", SetpointType)
        val boilertargetsetpoint_value = SignedRegisterWrapper(device, "FixedTargetSetpoint")
        val boilertargetsetpoint_outsidetempmin = SignedRegisterWrapper(device, "OutsideTempScaleMin")
        val boilertargetsetpoint_outsidetempmax = SignedRegisterWrapper(device, "OutsideTempScaleMax")
        val boilertargetsetpoint_targettempmin = SignedRegisterWrapper(device, "SupplyTempScaleMin")
        val boilertargetsetpoint_targettempmax = SignedRegisterWrapper(device, "SupplyTempScaleMax")
        val boilertargetsetpoint_lowerinunoccmode = SignedRegisterWrapper(device, "OccupiedOffset")
        // Register values 0 to 5 map one to one onto MathSource, and any other value has no
        // matching choice.
        val boilertargetsetpoint_adjustsetpointusing = EnumSignedRegisterWrapper(device, "DemandOffsetMathSource", MathSource);
        val boilertargetsetpoint_usemaxsupplysetpoint = SignedRegisterWrapper(device, "MorningWarmUpTime")

        val returntemperature_usereturntempsensor = SignedRegisterWrapper(device, "UseReturnSensor")
        val returntemperature_returnhighlimit = SignedRegisterWrapper(device, "HighReturnLimit")


        sections.apply {
            add(
                Section(
                    getString(R.string.blr_temperature_boilertargetsetpoint),
                    arrayOf(
                        SelectionElement {
                            it.text = getString(R.string.blr_temperature_boilertargetsetpoint_type)
                            it.binding = boilertargetsetpoint_type
                        },
                        SignedInputElement {
                            it.text = getString(R.string.blr_temperature_boilertargetsetpoint_value)
                            // Hidden unless the selection is FIXED_SETPOINT. The test sits inside
                            // the lambda, so it uses the wrapper's enumValue at the time of the
                            // check rather than at setup.
                            it.hidden = { boilertargetsetpoint_type.enumValue != SetpointType.FIXED_SETPOINT }
                            it.binding = boilertargetsetpoint_value
                        },
                        SignedInputElement {
                            it.text = getString(R.string.blr_temperature_boilertargetsetpoint_outsidetempmin)
                            // Inverse of the fixed-value test: the four scale bounds show only
                            // when the type is not FIXED_SETPOINT, so exactly one of the two
                            // groups is visible at a time.
                            it.hidden = { boilertargetsetpoint_type.enumValue == SetpointType.FIXED_SETPOINT }
                            it.binding = boilertargetsetpoint_outsidetempmin
                        },
                        SignedInputElement {
                            it.text = getString(R.string.blr_temperature_boilertargetsetpoint_outsidetempmax)
                            it.hidden = { boilertargetsetpoint_type.enumValue == SetpointType.FIXED_SETPOINT }
                            it.binding = boilertargetsetpoint_outsidetempmax
                        },
                        SignedInputElement {
                            it.text = getString(R.string.blr_temperature_boilertargetsetpoint_targettempmin)
                            it.hidden = { boilertargetsetpoint_type.enumValue == SetpointType.FIXED_SETPOINT }
                            it.binding = boilertargetsetpoint_targettempmin
                        },
                        SignedInputElement {
                            it.text = getString(R.string.blr_temperature_boilertargetsetpoint_targettempmax)
                            it.hidden = { boilertargetsetpoint_type.enumValue == SetpointType.FIXED_SETPOINT }
                            it.binding = boilertargetsetpoint_targettempmax
                        },
                        SignedInputElement {
                            // Has no hidden lambda, so this offset and the math source selection
                            // below stay visible for either setpoint type.
                            it.text = getString(R.string.blr_temperature_boilertargetsetpoint_lowerinunoccmode)
                            it.binding = boilertargetsetpoint_lowerinunoccmode
                        },
                        SelectionElement {
                            it.text = getString(R.string.blr_temperature_boilertargetsetpoint_adjustsetpointusing)
                            it.binding = boilertargetsetpoint_adjustsetpointusing
                        },
                        SignedInputElement {
                            it.text = getString(R.string.blr_temperature_boilertargetsetpoint_usemaxsupplysetpoint)
                            // Follows the same rule as the scale bounds and is hidden when the
                            // type is FIXED_SETPOINT.
                            it.hidden = { boilertargetsetpoint_type.enumValue == SetpointType.FIXED_SETPOINT }
                            it.binding = boilertargetsetpoint_usemaxsupplysetpoint
                        },
                        ),
                    )
            )
            add(
                Section(
                    getString(R.string.blr_temperature_returntemperature),
                    arrayOf(
                        SwitchElement {
                            it.text = getString(R.string.blr_temperature_returntemperature_usereturntempsensor)
                            it.binding = returntemperature_usereturntempsensor
                        },
                        SignedInputElement {
                            it.text = getString(R.string.blr_temperature_returntemperature_returnhighlimit)
                            // Shown only while the switch's wrapper reports boolValue as true, so
                            // turning the return sensor switch off hides this limit.
                            it.hidden = {
                                !returntemperature_usereturntempsensor.boolValue
                            }
                            it.binding = returntemperature_returnhighlimit
                        },
                    )
                )
            )
        }
    }

    /**
     * Selectable source for the demand offset. Here value and register number coincide, so fromInt
     * and fromDeviceValue agree for all six constants; for example, 3 gives MATH_3 either way.
     */
    enum class MathSource(val value: Int, val res: Int) {
        NONE(0, R.string.blr_temperature_e_mathsource_none),
        MATH_1(1, R.string.blr_temperature_e_mathsource_math1),
        MATH_2(2, R.string.blr_temperature_e_mathsource_math2),
        MATH_3(3, R.string.blr_temperature_e_mathsource_math3),
        MATH_4(4, R.string.blr_temperature_e_mathsource_math4),
        MATH_5(5, R.string.blr_temperature_e_mathsource_math5);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<MathSource> {
            override fun enumValues() = values()
            /**
             * Any register value outside 0 to 5, such as 6 or -1, returns null instead of
             * throwing.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>) =
                when (deviceValue) {
                    0 -> NONE
                    1 -> MATH_1
                    2 -> MATH_2
                    3 -> MATH_3
                    4 -> MATH_4
                    5 -> MATH_5
                    else -> null
                }

            /**
             * Exhaustive when with no else branch, so a new constant must be given its register
             * number here before the code compiles.
             */
            override fun toDeviceValue(
                value: MathSource,
                linkedWrappers: Map<String, Wrapper>
            ) = when(value) {
                NONE -> 0
                MATH_1 -> 1
                MATH_2 -> 2
                MATH_3 -> 3
                MATH_4 -> 4
                MATH_5 -> 5
            }

            /**
             * Built when the companion object is initialized. Because the six values are distinct,
             * each number keys exactly one constant.
             */
            private val map = values().associateBy(MathSource::value)
            fun fromInt(type: Int) = map[type]
        }
    }
}
