/*
 * Builds the pressure-control settings screen for a device by binding named device registers to
 * switch, selection and signed-number input elements, grouped into four sections. Each wrapper is
 * created once from the fragment's device and a register name, then handed to one element, which
 * reads and writes that register through it. The enable switch in the first section and the
 * predicate lambdas of the other three sections share one wrapper. That ties those sections to the
 * "EnablePressureCtrl" register. The two nested enums translate between raw register integers and
 * labelled choices for the selection elements.
 */
package com.tellebex.focus.devices.chl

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

class CHLPressureConfig : DeviceConfigCategoryFragment() {
    /**
     * Sections are appended in display order to the list inherited from the base fragment, after
     * the base setup has run through super.
     */
    override fun initializeSections() {
        super.initializeSections()

        //define bindings step-by-step

        //general
        val wrapGenEnablePressureControl = SignedRegisterWrapper(
            device, "EnablePressureCtrl"
        )

        //sensor type
        val wrapSenSensorType = EnumSignedRegisterWrapper(
            device, "PressureSignalType",
            SensorType.Companion
        )
        val wrapSenMin = SignedRegisterWrapper(
            device, "PressureRangeMin"
        )
        val wrapSenMax = SignedRegisterWrapper(
            device, "PressureRangeMax"
        )

        //control loop
        val wrapCLSetpoint = SignedRegisterWrapper(
            device, "PressureSetpoint"
        )
        val wrapCLKProp = SignedRegisterWrapper(
            device, "PressureProp"
        )
        val wrapCLKInteg = SignedRegisterWrapper(
            device, "PressureInteg"
        )

        //output signal
        val wrapOutSigRange = EnumSignedRegisterWrapper(
            device, "RangeAO1",
            OutputRange.Companion
        )
        val wrapOutSigRevAct = SignedRegisterWrapper(
            device, "RevActAO1"
        )
        val wrapOutSigMin = SignedRegisterWrapper(
            device, "VfdMinValue"
        )
        val wrapOutSigMax = SignedRegisterWrapper(
            device, "VfdMaxValue"
        )

        //build sections and elements
        this.sections.add(
            Section(getString(R.string.chl_pressure_general),
                SwitchElement {
                    text = getString(R.string.chl_pressure_general_enablepressurecontrol)
                    // This same wrapper instance is read by the predicates of the three later
                    // sections, so they follow this switch's register state.
                    binding = wrapGenEnablePressureControl
                })
        )

        // The lambda passed to this Section, and to the next two, reads the live boolValue of the
        // enable wrapper at each call and yields true whenever that value is false.
        this.sections.add(
            Section(
                getString(R.string.chl_pressure_sensortype),
                { !wrapGenEnablePressureControl.boolValue },
                SelectionElement {
                    text = getString(R.string.chl_pressure_sensortype_source)
                    // The enum wrapper converts the register integer through SensorType.Companion,
                    // so the selection works with SensorType constants and their localized labels
                    // rather than raw codes.
                    binding = wrapSenSensorType
                },
                SignedInputElement {
                    text = getString(R.string.chl_pressure_sensortype_rangemin)
                    binding = wrapSenMin
                },
                SignedInputElement {
                    text = getString(R.string.chl_pressure_sensortype_rangemax)
                    binding = wrapSenMax
                })
        )

        this.sections.add(
            Section(
                getString(R.string.chl_pressure_controlloop),
                { !wrapGenEnablePressureControl.boolValue },
                SignedInputElement {
                    text = getString(R.string.chl_pressure_controlloop_setpoint)
                    binding = wrapCLSetpoint
                },
                SignedInputElement {
                    text = getString(R.string.chl_pressure_controlloop_proportional)
                    binding = wrapCLKProp
                },
                SignedInputElement {
                    text = getString(R.string.chl_pressure_controlloop_integral)
                    binding = wrapCLKInteg
                })
        )

        this.sections.add(
            Section(
                getString(R.string.chl_pressure_outputsignal),
                { !wrapGenEnablePressureControl.boolValue },
                SelectionElement {
                    text = getString(R.string.chl_pressure_controlloop_range)
                    binding = wrapOutSigRange
                },
                SwitchElement {
                    text = getString(R.string.chl_pressure_controlloop_reverseacting)
                    binding = wrapOutSigRevAct
                },
                SignedInputElement {
                    text = getString(R.string.chl_pressure_controlloop_min)
                    binding = wrapOutSigMin
                },
                SignedInputElement {
                    text = getString(R.string.chl_pressure_controlloop_max)
                    binding = wrapOutSigMax
                })
        )
    }

    /**
     * value is the integer the register holds and res is the string resource for the label; for
     * example, register value 2 maps to MA_4_20.
     */
    enum class SensorType(val value: Int, val res: Int) {
        VDC_0_5(0, R.string.chl_pressure_e_sensortype_0to5vdc),
        VDC_1_5(1, R.string.chl_pressure_e_sensortype_1to5vdc),
        MA_4_20(2, R.string.chl_pressure_e_sensortype_4to20ma),
        VDC_05_45(3, R.string.chl_pressure_e_sensortype_0p5to4p5vdc),
        MA_0_20(4, R.string.chl_pressure_e_sensortype_0to20ma);

        override fun toString(): String {
            // The label is looked up in the application resources on every call, so it follows the
            // resources' current locale.
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<SensorType> {
            /**
             * associateBy keys each constant by its register value; with the distinct codes 0 to
             * 4, every code maps to exactly one constant.
             */
            private val map = SensorType.values().associateBy(SensorType::value)
            /**
             * Codes without a constant, such as 7 or -1, return null rather than throwing.
             */
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>
            ): SensorType? {
                // linkedWrappers is not consulted; the result depends only on the raw register
                // value.
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(
                value: SensorType,
                linkedWrappers: Map<String, Wrapper>
            ): Int {
                // Writes the constant's register code; for example, MA_0_20 is stored as 4.
                return value.value
            }

            override fun enumValues(): Array<SensorType> {
                return values()
            }
        }
    }

    /**
     * Uses the same mapping scheme as SensorType, for the output range register, where codes 0, 1
     * and 2 select the constants VDC_0_10, VDC_2_10 and VDC_0_5.
     */
    enum class OutputRange(val value: Int, val res: Int) {
        VDC_0_10(0, R.string.chl_pressure_e_outputrange_0to10vdc),
        VDC_2_10(1, R.string.chl_pressure_e_outputrange_2to10vdc),
        VDC_0_5(2, R.string.chl_pressure_e_outputrange_0to5vdc);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<OutputRange> {
            private val map = OutputRange.values().associateBy(OutputRange::value)
            /**
             * An unlisted code such as 3 yields null.
             */
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>
            ): OutputRange? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(
                value: OutputRange,
                linkedWrappers: Map<String, Wrapper>
            ): Int {
                // For example, VDC_2_10 is stored as 1.
                return value.value
            }

            override fun enumValues(): Array<OutputRange> {
                // Returns all three constants in declaration order.
                return values()
            }
        }
    }
}
