/*
 * Builds the cooling configuration screen for a device by binding named device registers to table
 * elements and grouping those elements into sections. initializeSections first picks the register
 * names for the supply setpoint limits according to the device type. It then creates one wrapper
 * per register and appends five sections whose elements read and write through those wrappers. The
 * nested enums translate raw register integers to labelled choices through their companions, which
 * EnumSignedRegisterWrapper receives as its mapping. Visibility is worked out from the current
 * enum values of coolingMode, controlMode and calculateSPUsing, and several wrappers are bound to
 * more than one element, so those rows edit the same register.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.BaseBRTUDevice
import com.tellebex.focus.focus.BaseRTUDevice
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

class SharedCoolingConfig : DeviceConfigCategoryFragment() {

    /**
     * Register encoding of the cooling mode. Values 0 to 5 are contiguous, and the stage rows
     * below compare these numbers with <, so the stage constants must keep ascending values.
     * ANALOG is 5, which is above FOUR_STAGES in those numeric checks.
     */
    enum class CoolingMode(val value: Int, val res: Int) {
        NONE(0, R.string.shared_cooling_e_coolingmode_none),
        ONE_STAGE(1, R.string.shared_cooling_e_coolingmode_onestage),
        TWO_STAGES(2, R.string.shared_cooling_e_coolingmode_twostages),
        THREE_STAGES(3, R.string.shared_cooling_e_coolingmode_threestages),
        FOUR_STAGES(4, R.string.shared_cooling_e_coolingmode_fourstages),
        ANALOG(5, R.string.shared_cooling_e_coolingmode_analog);

        /**
         * Looks up the label from the resource id on every call, through the application's
         * resources rather than this fragment's context.
         */
        override fun toString(): String = MainApplication.getResources().getString(res)

        companion object : DeviceMappedEnum<CoolingMode> {
            // Built once per companion. associateBy keeps only the last constant for a repeated
            // key, so each value must stay unique for the round trip to hold.
            private val map = CoolingMode.values().associateBy(CoolingMode::value)
            // Returns null instead of throwing for an integer with no constant, for example 6 or
            // -1.
            fun fromInt(type: Int) = map[type]

            // linkedWrappers is not consulted; the decoding depends only on the raw register
            // value.
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): CoolingMode?{ return fromInt(deviceValue) }

            // Writes back the constant's own number, so fromInt(toDeviceValue(x)) returns x for
            // every constant.
            override fun toDeviceValue(value: CoolingMode, linkedWrappers: Map<String, Wrapper>): Int{ return value.value }

            // Exposes every constant in declaration order.
            override fun enumValues(): Array<CoolingMode>{ return CoolingMode.values() }
        }
    }

    /**
     * DEMAND (0) and SUPPLY_TEMP (1) choose between complementary rows below: demand-source and
     * demand-based analog rows against supply temperature rows.
     */
    enum class ControlMode(val value: Int, val res: Int) {
        DEMAND(0, R.string.shared_cooling_e_controlmode_demand),
        SUPPLY_TEMP(1, R.string.shared_cooling_e_controlmode_supplytemp);

        override fun toString(): String = MainApplication.getResources().getString(res)

        companion object : DeviceMappedEnum<ControlMode> {
            private val map = ControlMode.values().associateBy(ControlMode::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): ControlMode?{ return fromInt(deviceValue) }

            override fun toDeviceValue(value: ControlMode, linkedWrappers: Map<String, Wrapper>): Int{ return value.value }

            override fun enumValues(): Array<ControlMode>{ return ControlMode.values() }
        }
    }

    /**
     * Five math sources encoded as 0 to 4. The enum is private, so only this fragment's wrappers
     * use it.
     */
    private enum class CoolingDemandSource(val value: Int, val res: Int) {
        MATH_1(0, R.string.shared_cooling_e_coolingdemandsource_math1),
        MATH_2(1, R.string.shared_cooling_e_coolingdemandsource_math2),
        MATH_3(2, R.string.shared_cooling_e_coolingdemandsource_math3),
        MATH_4(3, R.string.shared_cooling_e_coolingdemandsource_math4),
        MATH_5(4, R.string.shared_cooling_e_coolingdemandsource_math5);

        override fun toString(): String = MainApplication.getResources().getString(res)

        companion object : DeviceMappedEnum<CoolingDemandSource> {
            private val map = CoolingDemandSource.values().associateBy(CoolingDemandSource::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): CoolingDemandSource?{ return fromInt(deviceValue) }

            override fun toDeviceValue(value: CoolingDemandSource, linkedWrappers: Map<String, Wrapper>): Int{ return value.value }

            override fun enumValues(): Array<CoolingDemandSource>{ return CoolingDemandSource.values() }
        }
    }

    /**
     * Selects how the supply setpoint is calculated. The setpoint section shows a different set of
     * limit rows for each of the four values.
     */
    enum class CalculateSupplySPUsing(val value: Int, val res: Int) {
        DEMAND(0, R.string.shared_cooling_e_calculatesupplyspusing_demand),
        FIXED(1, R.string.shared_cooling_e_calculatesupplyspusing_fixed),
        OUTSIDE_TEMPERATURE(2, R.string.shared_cooling_e_calculatesupplyspusing_outsidetemperature),
        RETURN_TEMPERATURE(3, R.string.shared_cooling_e_calculatesupplyspusing_returntemperature);

        override fun toString(): String = MainApplication.getResources().getString(res)

        companion object : DeviceMappedEnum<CalculateSupplySPUsing> {
            private val map = CalculateSupplySPUsing.values().associateBy(CalculateSupplySPUsing::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): CalculateSupplySPUsing?{ return fromInt(deviceValue) }

            override fun toDeviceValue(value: CalculateSupplySPUsing, linkedWrappers: Map<String, Wrapper>): Int{ return value.value }

            override fun enumValues(): Array<CalculateSupplySPUsing>{ return CalculateSupplySPUsing.values() }
        }
    }

    /**
     * Output voltage ranges encoded as 0 to 2 for the AnalogCoolingRange register.
     */
    private enum class AnalogCoolingRange(val value: Int, val res: Int) {
        V_0_10(0, R.string.shared_cooling_e_analogcoolingrange_0to10),
        V_2_10(1, R.string.shared_cooling_e_analogcoolingrange_2to10),
        V_0_5(2, R.string.shared_cooling_e_analogcoolingrange_0to5);

        override fun toString(): String = MainApplication.getResources().getString(res)

        companion object : DeviceMappedEnum<AnalogCoolingRange> {
            private val map = AnalogCoolingRange.values().associateBy(AnalogCoolingRange::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): AnalogCoolingRange?{ return fromInt(deviceValue) }

            override fun toDeviceValue(value: AnalogCoolingRange, linkedWrappers: Map<String, Wrapper>): Int{ return value.value }

            override fun enumValues(): Array<AnalogCoolingRange>{ return AnalogCoolingRange.values() }
        }
    }

    /**
     * Creates every wrapper before building the sections, because the hidden and section lambdas
     * capture those wrappers and read their enumValue whenever they are evaluated, not when they
     * are created.
     */
    override fun initializeSections() {
        // Runs the base setup first; the sections created here are appended after whatever it
        // adds.
        super.initializeSections()

        // Declared without values so that each branch of the when below must assign all four. The
        // else branch returns instead, so a device of neither type gets no cooling sections from
        // this method.
        val minRegister: String
        val maxRegister: String
        val targetMinRegister: String
        val targetMaxRegister: String

        // BRTU and RTU devices expose the supply setpoint limits under different register names
        when (device) {
            is BaseBRTUDevice -> {
                // BaseBRTUDevice is tested first, so a device matching both types gets these
                // names.
                minRegister = "ConstCoolDemandMin"
                maxRegister = "ConstCoolDemandMax"

                targetMinRegister = "ConstCoolTargetMin"
                targetMaxRegister = "ConstCoolTargetMax"
            }
            is BaseRTUDevice -> {
                // For RTU devices the demand min and max rows and the supply SP limit rows edit
                // these registers instead.
                minRegister = "EconoSP"
                maxRegister = "EconoProp"

                targetMinRegister = "EconoLimTemp"
                targetMaxRegister = "EconoMaxTemp"
            }
            else -> return
        }

        // Drives most of the visibility rules below, both through direct comparisons and through
        // its numeric value in the stage-count checks.
        val coolingMode = EnumSignedRegisterWrapper(device, "CoolingMode", CoolingMode)
        // Read from ConstCoolSeqEnabled for every device type, even though its own row is shown
        // only on BRTU devices. The rules that read it therefore still see the register's value on
        // RTU devices.
        val controlMode = EnumSignedRegisterWrapper(device, "ConstCoolSeqEnabled", ControlMode)
        // One wrapper backs two selection rows, general "demand source" and setpoint "based on",
        // so both show and edit the same register.
        val coolingDemandSource = EnumSignedRegisterWrapper(device, "CoolingDemSource", CoolingDemandSource)

        // Stage 1 setpoint and band are also bound in the analog section, where they act as the
        // analog setpoint and demand proportional band.
        val stage1Setpoint = SignedRegisterWrapper(device, "Cool1SP")
        val stage1Band = SignedRegisterWrapper(device, "Cool1Band")

        val stage2Setpoint = SignedRegisterWrapper(device, "Cool2SP")
        val stage2Differential = SignedRegisterWrapper(device, "Cool2Diff")

        val stage3Setpoint = SignedRegisterWrapper(device, "Cool3SP")
        val stage3Differential = SignedRegisterWrapper(device, "Cool3Diff")

        val stage4Setpoint = SignedRegisterWrapper(device, "Cool4SP")
        val stage4Differential = SignedRegisterWrapper(device, "Cool4Diff")

        // Its value picks which limit rows the setpoint section shows.
        val calculateSPUsing = EnumSignedRegisterWrapper(device, "ConstCoolSPCalcMode", CalculateSupplySPUsing)

        // Register name chosen in the when above.
        val minWrapper = SignedRegisterWrapper(device, minRegister)
        val maxWrapper = SignedRegisterWrapper(device, maxRegister)

        val coolScaleMinTemp = SignedRegisterWrapper(device, "CoolScaleMinTemp")
        val coolScaleMaxTemp = SignedRegisterWrapper(device, "CoolScaleMaxTemp")

        // targetMaxWrapper is bound to both the "target" row and the "supply SP max" row. Their
        // hidden rules are opposite on FIXED, so exactly one of them is visible at a time.
        val targetMinWrapper = SignedRegisterWrapper(device, targetMinRegister)
        val targetMaxWrapper = SignedRegisterWrapper(device, targetMaxRegister)

        val differential = SignedRegisterWrapper(device, "ConstCoolDifferential")

        val minimumOnTime = SignedRegisterWrapper(device, "CoolMinOnTime")
        val minimumOffTime = SignedRegisterWrapper(device, "CoolMinOffTime")

        val interstageActDelay = SignedRegisterWrapper(device, "ComprInterstageActDelay")
        val interstageDeactDelay = SignedRegisterWrapper(device, "ComprInterstageDeactDelay")

        // Shown only in the analog section and only under SUPPLY_TEMP control.
        val analogCoolingProportional = SignedRegisterWrapper(device, "ModulatingCoolProp")
        val analogCoolingIntegral = SignedRegisterWrapper(device, "ModulatingCoolIntegral")

        val range = EnumSignedRegisterWrapper(device, "AnalogCoolingRange", AnalogCoolingRange)
        val reverseActing = SignedRegisterWrapper(device, "AnalogCoolReverseActing")

        // The first row has no hidden rule; the other two depend on the device type and on the
        // control mode.
        sections.add(
            Section(
                getString(R.string.shared_cooling_general),
                SelectionElement {
                    it.text = getString(R.string.shared_cooling_general_coolingmode)
                    it.binding = coolingMode
                },
                SelectionElement {
                    it.text = getString(R.string.shared_cooling_general_controlmode)
                    // Hidden on every device that is not a BaseBRTUDevice.
                    it.hidden = { device !is BaseBRTUDevice }
                    it.binding = controlMode
                },
                SelectionElement {
                    it.text = getString(R.string.shared_cooling_general_coolingdemandsource)
                    // Shown only on BRTU devices with control mode DEMAND. If the control register
                    // holds an unmapped value, enumValue is not DEMAND and the row is hidden.
                    it.hidden = { device !is BaseBRTUDevice || controlMode.enumValue != ControlMode.DEMAND }
                    it.binding = coolingDemandSource
                }
            )
        )

        sections.add(
            Section(
                getString(R.string.shared_cooling_coolingsetpoints),
                {
                    // The Boolean lambda after the title is true for NONE, for ANALOG, or when
                    // control mode is SUPPLY_TEMP. It is the opposite of the setpoint section's
                    // condition on SUPPLY_TEMP.
                    coolingMode.enumValue == CoolingMode.NONE || coolingMode.enumValue == CoolingMode.ANALOG ||
                        controlMode.enumValue == ControlMode.SUPPLY_TEMP
                },
                *arrayOf(
                    SignedInputElement {
                        it.text = getString(R.string.shared_cooling_coolingsetpoints_stage1setpoint)
                        it.binding = stage1Setpoint
                    },
                    SignedInputElement {
                        it.text = getString(R.string.shared_cooling_coolingsetpoints_stage1differential)
                        it.binding = stage1Band
                    },
                    SignedInputElement {
                        it.text = getString(R.string.shared_cooling_coolingsetpoints_stage2setpoint)
                        // Stage-count check: an unmapped or unknown mode counts as 0. ONE_STAGE
                        // gives 1 < 2, so the row is hidden; THREE_STAGES gives 3 < 2 false, so it
                        // is shown. ANALOG (5) also passes, but the section condition above covers
                        // ANALOG.
                        it.hidden = { (coolingMode.enumValue?.value ?: 0) < CoolingMode.TWO_STAGES.value }
                        it.binding = stage2Setpoint
                    },
                    SignedInputElement {
                        it.text = getString(R.string.shared_cooling_coolingsetpoints_stage2differential)
                        it.hidden = { (coolingMode.enumValue?.value ?: 0) < CoolingMode.TWO_STAGES.value }
                        it.binding = stage2Differential
                    },
                    SignedInputElement {
                        it.text = getString(R.string.shared_cooling_coolingsetpoints_stage3setpoint)
                        it.hidden = { (coolingMode.enumValue?.value ?: 0) < CoolingMode.THREE_STAGES.value }
                        it.binding = stage3Setpoint
                    },
                    SignedInputElement {
                        it.text = getString(R.string.shared_cooling_coolingsetpoints_stage3differential)
                        it.hidden = { (coolingMode.enumValue?.value ?: 0) < CoolingMode.THREE_STAGES.value }
                        it.binding = stage3Differential
                    },
                    SignedInputElement {
                        it.text = getString(R.string.shared_cooling_coolingsetpoints_stage4setpoint)
                        // Only FOUR_STAGES (4) and ANALOG (5) reach the threshold, so these rows
                        // are hidden for one to three stages.
                        it.hidden = { (coolingMode.enumValue?.value ?: 0) < CoolingMode.FOUR_STAGES.value }
                        it.binding = stage4Setpoint
                    },
                    SignedInputElement {
                        it.text = getString(R.string.shared_cooling_coolingsetpoints_stage4differential)
                        it.hidden = { (coolingMode.enumValue?.value ?: 0) < CoolingMode.FOUR_STAGES.value }
                        it.binding = stage4Differential
                    }
                )
            )
        )

        // Condition is true only for SUPPLY_TEMP; an unmapped control value does not make it true.
        sections.add(
            Section(
                getString(R.string.shared_cooling_setpoint),
                { controlMode.enumValue != ControlMode.SUPPLY_TEMP },
                *arrayOf(
                    SelectionElement {
                        it.text = getString(R.string.shared_cooling_setpoint_calculateusing)
                        it.binding = calculateSPUsing
                    },
                    SelectionElement {
                        it.text = getString(R.string.shared_cooling_setpoint_basedon)
                        // Shown for DEMAND calculation on BRTU devices only, matching the device
                        // rule of the general demand-source row that edits the same register.
                        it.hidden = {
                            calculateSPUsing.enumValue != CalculateSupplySPUsing.DEMAND || device !is BaseBRTUDevice
                        }
                        it.binding = coolingDemandSource
                    },
                    SignedInputElement {
                        it.text = getString(R.string.shared_cooling_setpoint_target)
                        // FIXED shows a single target, written to the same register as "supply SP
                        // max" for the other calculation modes.
                        it.hidden = { calculateSPUsing.enumValue != CalculateSupplySPUsing.FIXED }
                        it.binding = targetMaxWrapper
                    },
                    SignedInputElement {
                        it.text = getString(R.string.shared_cooling_setpoint_demandmin)
                        // Demand min and max map to different registers on BRTU and RTU devices,
                        // as chosen in the when above.
                        it.hidden = { calculateSPUsing.enumValue != CalculateSupplySPUsing.DEMAND }
                        it.binding = minWrapper
                    },
                    SignedInputElement {
                        it.text = getString(R.string.shared_cooling_setpoint_demandmax)
                        it.hidden = { calculateSPUsing.enumValue != CalculateSupplySPUsing.DEMAND }
                        it.binding = maxWrapper
                    },
                    SignedInputElement {
                        it.text = getString(R.string.shared_cooling_setpoint_mintemp)
                        // Shown for both outside and return temperature calculation, which share
                        // the same scale registers.
                        it.hidden = {
                            calculateSPUsing.enumValue != CalculateSupplySPUsing.OUTSIDE_TEMPERATURE &&
                                calculateSPUsing.enumValue != CalculateSupplySPUsing.RETURN_TEMPERATURE
                        }
                        it.binding = coolScaleMinTemp
                    },
                    SignedInputElement {
                        it.text = getString(R.string.shared_cooling_setpoint_maxtemp)
                        it.hidden = {
                            calculateSPUsing.enumValue != CalculateSupplySPUsing.OUTSIDE_TEMPERATURE &&
                                calculateSPUsing.enumValue != CalculateSupplySPUsing.RETURN_TEMPERATURE
                        }
                        it.binding = coolScaleMaxTemp
                    },
                    SignedInputElement {
                        it.text = getString(R.string.shared_cooling_setpoint_supplyspmin)
                        // Hidden only for FIXED. An unmapped calculation value leaves both supply
                        // SP limits visible, along with the differential row below.
                        it.hidden = { calculateSPUsing.enumValue == CalculateSupplySPUsing.FIXED }
                        it.binding = targetMinWrapper
                    },
                    SignedInputElement {
                        it.text = getString(R.string.shared_cooling_setpoint_supplyspmax)
                        it.hidden = { calculateSPUsing.enumValue == CalculateSupplySPUsing.FIXED }
                        it.binding = targetMaxWrapper
                    },
                    SignedInputElement {
                        it.text = getString(R.string.shared_cooling_setpoint_differential)
                        // Hidden for analog cooling, which uses the proportional and integral rows
                        // instead; stage modes and NONE keep it.
                        it.hidden = { coolingMode.enumValue == CoolingMode.ANALOG }
                        it.binding = differential
                    }
                )
            )
        )

        // Condition is true for NONE and ANALOG, so it is false only for the one- to four-stage
        // modes. Minimum on and off times have no rule of their own.
        sections.add(
            Section(
                getString(R.string.shared_cooling_operation),
                { coolingMode.enumValue == CoolingMode.NONE || coolingMode.enumValue == CoolingMode.ANALOG },
                *arrayOf(
                    SignedInputElement {
                        it.text = getString(R.string.shared_cooling_operation_minimumontime)
                        it.binding = minimumOnTime
                    },
                    SignedInputElement {
                        it.text = getString(R.string.shared_cooling_operation_minimumofftime)
                        it.binding = minimumOffTime
                    },
                    SignedInputElement {
                        it.text = getString(R.string.shared_cooling_operation_interstageactdelay)
                        // Shown only on RTU-type devices with two or more stages. The same
                        // threshold is used as for stage 2 setpoints, so one stage (1 < 2) hides
                        // it.
                        it.hidden = {
                            device !is BaseRTUDevice || (coolingMode.enumValue?.value ?: 0) < CoolingMode.TWO_STAGES.value
                        }
                        it.binding = interstageActDelay
                    },
                    SignedInputElement {
                        it.text = getString(R.string.shared_cooling_operation_interstagedeactdelay)
                        it.hidden = {
                            device !is BaseRTUDevice || (coolingMode.enumValue?.value ?: 0) < CoolingMode.TWO_STAGES.value
                        }
                        it.binding = interstageDeactDelay
                    }
                )
            )
        )

        // Condition is true for every mode except ANALOG.
        sections.add(
            Section(
                getString(R.string.shared_cooling_analogcooling),
                { coolingMode.enumValue != CoolingMode.ANALOG },
                *arrayOf(
                    SignedInputElement {
                        it.text = getString(R.string.shared_cooling_analogcooling_setpoint)
                        // Under DEMAND the analog setpoint and proportional rows reuse the stage 1
                        // setpoint and band wrappers, so an edit here also changes the stage 1
                        // rows.
                        it.hidden = { controlMode.enumValue != ControlMode.DEMAND }
                        it.binding = stage1Setpoint
                    },
                    SignedInputElement {
                        it.text = getString(R.string.shared_cooling_analogcooling_proportional)
                        it.hidden = { controlMode.enumValue != ControlMode.DEMAND }
                        it.binding = stage1Band
                    },
                    SignedInputElement {
                        // Same label as the row above but a different register. The two are shown
                        // under opposite control modes, so at most one "proportional" row is
                        // visible; an unmapped control value hides both along with the integral
                        // row.
                        it.text = getString(R.string.shared_cooling_analogcooling_proportional)
                        it.hidden = { controlMode.enumValue != ControlMode.SUPPLY_TEMP }
                        it.binding = analogCoolingProportional
                    },
                    SignedInputElement {
                        it.text = getString(R.string.shared_cooling_analogcooling_integral)
                        it.hidden = { controlMode.enumValue != ControlMode.SUPPLY_TEMP }
                        it.binding = analogCoolingIntegral
                    },
                    SelectionElement {
                        // Selects the output range via AnalogCoolingRange; shown whenever the
                        // section applies, for either control mode.
                        it.text = getString(R.string.shared_cooling_analogcooling_range)
                        it.binding = range
                    },
                    SwitchElement {
                        // Bound through a plain signed wrapper rather than an enum one, so the
                        // switch works on the register's raw integer.
                        it.text = getString(R.string.shared_cooling_analogcooling_reverseacting)
                        it.binding = reverseActing
                    }
                )
            )
        )
    }
}
