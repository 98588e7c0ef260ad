/*
 * Builds the heating settings screen for a heat pump controller. `initializeSections` runs after
 * the base setup and appends five sections to `sections`. Each element binds to one named device
 * register through a wrapper. Visibility conditions read device versions, the device type and
 * other registers. Three wrappers are created first and shared, so the analog output function
 * selection drives the visibility of later elements and sections. The nested enums turn raw
 * register integers into localized labels and back through their `DeviceMappedEnum` companions.
 */
package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.BaseHPDevice
import com.tellebex.focus.focus.HPDevice
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

class BaseHPHeatingConfig : DeviceConfigCategoryFragment() {
    override fun initializeSections() {
        super.initializeSections()
        // These wrappers are built once and reused. `analogOutput1Function` is read by several
        // `hidden` lambdas and section conditions, so they all see the same selected value.
        val ignoreProofOfFan = SignedRegisterWrapper(device, "IgnoreProofOfFan")
        val analogOutput1Function = EnumSignedRegisterWrapper(device, "AnalogOutput1Function", AnalogOutput1Function)
        val useEconomizer = SignedRegisterWrapper(device, "UseEcono")

        sections.add(Section(getString(R.string.basehp_heating_general), arrayOf(
            SelectionElement {
                it.text = getString(R.string.basehp_heating_general_demandsource)
                // Checked through a lambda, so the device type is tested each time the condition
                // is evaluated, not only when the screen is built.
                it.hidden = { device !is HPDevice }
                it.binding = EnumSignedRegisterWrapper(device, "HeatDemandSource", DemandSource)
            },
            SignedInputElement {
                it.text = getString(R.string.basehp_heating_general_stage1setpoint)
                it.binding = SignedRegisterWrapper(device, "HeatSP1")
            },
            SignedInputElement {
                it.text = getString(R.string.basehp_heating_general_stage1differential)
                it.binding = SignedRegisterWrapper(device, "HeatDiff1")
            },
            SignedInputElement {
                it.text = getString(R.string.basehp_heating_general_stage2setpoint)
                // Hidden when the device reports at most one compressor
                it.hidden = { ((device.holdingRegister("NumCompr")?.value as? SignedRegisterValue)?.value ?: Int.MAX_VALUE) <= 1 }
                it.binding = SignedRegisterWrapper(device, "HeatSP2")
            },
            SignedInputElement {
                it.text = getString(R.string.basehp_heating_general_stage2differential)
                // Same test as the stage 2 setpoint. A missing or non-signed `NumCompr` register
                // falls back to `Int.MAX_VALUE`, so the field stays visible. For example, 2 gives
                // 2 <= 1, which is false, so it is shown, while 1 hides it.
                it.hidden = { ((device.holdingRegister("NumCompr")?.value as? SignedRegisterValue)?.value ?: Int.MAX_VALUE) <= 1 }
                it.binding = SignedRegisterWrapper(device, "HeatDiff2")
            }
        )))

        // The condition lambda is true for software versions below 710. For example, 700 makes it
        // true and 710 makes it false.
        sections.add(Section(getString(R.string.basehp_heating_proofoffan), { device.softwareVersion < 710 }, arrayOf(
            SwitchElement {
                it.text = getString(R.string.basehp_heating_proofoffan_ignoreforauxheatonly)
                it.binding = ignoreProofOfFan
            }
        )))

        // The title is picked once, when the sections are built. Hardware version 25 gets the
        // output 5 label, and 30 or above gets the analog output 1 label.
        sections.add(Section(getString(if (device.hardwareVersion < 30) R.string.basehp_heating_output5 else R.string.basehp_heating_analogoutput1), arrayOf(
            SelectionElement {
                it.text = getString(R.string.basehp_heating_analogoutput1_function)
                it.binding = analogOutput1Function
                // `disabled` is a plain Boolean, not a lambda. It is computed once from
                // `useEconomizer.boolValue` at the moment `initializeSections` runs. It is true
                // only for a `BaseHPDevice` below hardware version 30 whose economizer register
                // reads true.
                it.disabled = device is BaseHPDevice && device.hardwareVersion < 30 && useEconomizer.boolValue
            },
            SwitchElement {
                it.text = getString(R.string.basehp_heating_analogoutput1_enablepulsing)
                // Hidden when the function is OFF or when the register value maps to no enum
                // constant. A null `enumValue` is not in the array, so it also hides the switch.
                it.hidden = { analogOutput1Function.enumValue !in arrayOf(AnalogOutput1Function.PREHEAT_ONLY, AnalogOutput1Function.PREHEAT_AND_HEATING, AnalogOutput1Function.HEATING_ONLY) }
                it.binding = SignedRegisterWrapper(device, "AnalogOutput1Pulsed")
            },
            SwitchElement {
                it.text = getString(R.string.basehp_heating_analogoutput1_enablereverseacting)
                it.hidden = { analogOutput1Function.enumValue !in arrayOf(AnalogOutput1Function.PREHEAT_ONLY, AnalogOutput1Function.PREHEAT_AND_HEATING, AnalogOutput1Function.HEATING_ONLY) }
                it.binding = SignedRegisterWrapper(device, "AnalogOutput1ReverseActing")
            },
            SelectionElement {
                it.text = getString(R.string.basehp_heating_analogoutput1_range)
                it.hidden = { analogOutput1Function.enumValue !in arrayOf(AnalogOutput1Function.PREHEAT_ONLY, AnalogOutput1Function.PREHEAT_AND_HEATING, AnalogOutput1Function.HEATING_ONLY) }
                it.binding = EnumSignedRegisterWrapper(device, "AnalogOutput1Range", AnalogOutput1Range)
            }
        )))

        sections.add(Section(getString(if (device.hardwareVersion < 30) R.string.basehp_heating_output5preheating else R.string.basehp_heating_analogoutput1preheating), {
            // The condition is true for OFF, HEATING_ONLY or an unmapped value, and false for
            // PREHEAT_ONLY and PREHEAT_AND_HEATING.
            analogOutput1Function.enumValue !in arrayOf(AnalogOutput1Function.PREHEAT_ONLY, AnalogOutput1Function.PREHEAT_AND_HEATING)
        }, arrayOf(
            SignedInputElement {
                it.text = getString(R.string.basehp_heating_analogoutput1preheating_setpoint)
                it.binding = SignedRegisterWrapper(device, "PreheatSP")
            },
            SignedInputElement {
                it.text = getString(R.string.basehp_heating_analogoutput1preheating_lowlimit)
                // The low limit field appears only from software version 540 upward. For example,
                // 530 hides it.
                it.hidden = { device.softwareVersion < 540 }
                it.binding = SignedRegisterWrapper(device, "PreheatLowLimit")
            },
            SignedInputElement {
                it.text = getString(R.string.basehp_heating_analogoutput1preheating_proportional)
                it.binding = SignedRegisterWrapper(device, "PreheatProp")
            },
            SignedInputElement {
                it.text = getString(R.string.basehp_heating_analogoutput1preheating_integral)
                it.binding = SignedRegisterWrapper(device, "PreheatInteg")
            }
        )))

        sections.add(Section(getString(if (device.hardwareVersion < 30) R.string.basehp_heating_output5heating else R.string.basehp_heating_analogoutput1heating), {
            // The condition is true for OFF, PREHEAT_ONLY or an unmapped value, so the heating
            // block is active only for PREHEAT_AND_HEATING and HEATING_ONLY.
            analogOutput1Function.enumValue !in arrayOf(AnalogOutput1Function.PREHEAT_AND_HEATING, AnalogOutput1Function.HEATING_ONLY)
        }, arrayOf(
            SignedInputElement {
                it.text = getString(R.string.basehp_heating_analogoutput1heating_setpoint)
                it.binding = SignedRegisterWrapper(device, "AnalogOutput1SP")
            },
            SelectionElement {
                it.text = getString(R.string.basehp_heating_analogoutput1heating_mode)
                it.binding = EnumSignedRegisterWrapper(device, "AnalogOutput1HeatMode", AnalogOutput1Mode)
            },
            SignedInputElement {
                it.text = getString(R.string.basehp_heating_analogoutput1heating_value)
                it.binding = SignedRegisterWrapper(device, "AnalogOutput1HeatBand")
            }
        )))
    }

    /**
     * Maps the heat demand source register codes 0 to 4 to labels. `value` is the integer
     * exchanged with the device, and `res` is the string resource shown to the user.
     */
    private enum class DemandSource constructor(val value: Int, val res: Int) {
        MATH_1(0, R.string.basehp_heating_e_demandsource_math1),
        MATH_2(1, R.string.basehp_heating_e_demandsource_math2),
        MATH_3(2, R.string.basehp_heating_e_demandsource_math3),
        MATH_4(3, R.string.basehp_heating_e_demandsource_math4),
        MATH_5(4, R.string.basehp_heating_e_demandsource_math5);



        companion object : DeviceMappedEnum<DemandSource> {
            /**
             * Lookup table from register code to constant, built from `values()`. `associateBy`
             * keeps the last constant for a repeated code, and the codes here are distinct.
             */
            private val map = values().associateBy(DemandSource::value)

            /**
             * Returns null for any code without a constant. For example, 7 gives null.
             */
            fun fromInt(value: Int): BaseHPHeatingConfig.DemandSource? {
                return map[value]
            }

            /**
             * `linkedWrappers` is not used, so decoding depends only on the raw register integer.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?): DemandSource? {
                return fromInt(deviceValue)
            }

            /**
             * Encoding returns the constant's `value`, the inverse of `fromInt`. For example,
             * MATH_3 is written as 2.
             */
            override fun toDeviceValue(value: DemandSource, linkedWrappers: Map<String, Wrapper>?): Int {
                return value.value
            }

            override fun enumValues(): Array<DemandSource> {
                return DemandSource.values()
            }
        }

        /**
         * The label is fetched from `MainApplication.resources` on every call rather than stored,
         * so the displayed text comes from the resources at display time.
         */
        override fun toString(): String {
            return MainApplication.resources.getString(this.res)
        }
    }

    /**
     * Codes 0 to 3 select the analog output 1 role. The visibility rules compare against these
     * constants: preheat sections need PREHEAT_ONLY or PREHEAT_AND_HEATING, and heating sections
     * need PREHEAT_AND_HEATING or HEATING_ONLY.
     */
    enum class AnalogOutput1Function constructor(val value: Int, val res: Int) {
        OFF(0, R.string.basehp_heating_e_analogoutput1function_off),
        PREHEAT_ONLY(1, R.string.basehp_heating_e_analogoutput1function_preheatonly),
        PREHEAT_AND_HEATING(2, R.string.basehp_heating_e_analogoutput1function_preheatandheating),
        HEATING_ONLY(3, R.string.basehp_heating_e_analogoutput1function_heatingonly);



        companion object : DeviceMappedEnum<AnalogOutput1Function> {
            /**
             * Built from `values()` when the companion is initialized. Each code maps to one
             * constant.
             */
            private val map = values().associateBy(AnalogOutput1Function::value)

            fun fromInt(value: Int): BaseHPHeatingConfig.AnalogOutput1Function? {
                return map[value]
            }

            /**
             * An unknown device code yields null, which the `!in arrayOf(...)` checks treat as not
             * matching any function.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?): AnalogOutput1Function? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(value: AnalogOutput1Function, linkedWrappers: Map<String, Wrapper>?): Int {
                return value.value
            }

            /**
             * Supplies the full constant list, in declaration order, through the
             * `DeviceMappedEnum` interface.
             */
            override fun enumValues(): Array<AnalogOutput1Function> {
                return AnalogOutput1Function.values()
            }
        }

        override fun toString(): String {
            return MainApplication.resources.getString(this.res)
        }
    }

    /**
     * Output range codes: 0 is 0 to 10, 1 is 2 to 10, and 2 is 0 to 5, matching the resource
     * names.
     */
    private enum class AnalogOutput1Range constructor(val value: Int, val res: Int) {
        V_0_10(0, R.string.basehp_heating_e_analogoutput1range_0to10),
        V_2_10(1, R.string.basehp_heating_e_analogoutput1range_2to10),
        V_0_5(2, R.string.basehp_heating_e_analogoutput1range_0to5);



        companion object : DeviceMappedEnum<AnalogOutput1Range> {
            private val map = values().associateBy(AnalogOutput1Range::value)

            fun fromInt(value: Int): BaseHPHeatingConfig.AnalogOutput1Range? {
                return map[value]
            }

            /**
             * Unmapped range codes decode to null. `linkedWrappers` is ignored.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?): AnalogOutput1Range? {
                return fromInt(deviceValue)
            }

            /**
             * Writes the constant's own code. For example, V_0_5 is written as 2.
             */
            override fun toDeviceValue(value: AnalogOutput1Range, linkedWrappers: Map<String, Wrapper>?): Int {
                return value.value
            }

            override fun enumValues(): Array<AnalogOutput1Range> {
                return AnalogOutput1Range.values()
            }
        }

        override fun toString(): String {
            return MainApplication.resources.getString(this.res)
        }
    }

    /**
     * Heating control mode for analog output 1. Code 0 is proportional and 1 is differential.
     */
    private enum class AnalogOutput1Mode constructor(val value: Int, val res: Int) {
        PROPORTIONAL(0, R.string.basehp_heating_e_analogoutput1mode_proportional),
        DIFFERENTIAL(1, R.string.basehp_heating_e_analogoutput1mode_differential);



        companion object : DeviceMappedEnum<AnalogOutput1Mode> {
            private val map = values().associateBy(AnalogOutput1Mode::value)

            fun fromInt(value: Int): BaseHPHeatingConfig.AnalogOutput1Mode? {
                return map[value]
            }

            /**
             * Any code other than 0 or 1 decodes to null.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?): AnalogOutput1Mode? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(value: AnalogOutput1Mode, linkedWrappers: Map<String, Wrapper>?): Int {
                return value.value
            }

            override fun enumValues(): Array<AnalogOutput1Mode> {
                return AnalogOutput1Mode.values()
            }
        }

        /**
         * Same lookup pattern as the other enums: the resource string is resolved on each call.
         */
        override fun toString(): String {
            return MainApplication.resources.getString(this.res)
        }
    }
}
