/*
 * Builds a heat-pump controller's display and sensor settings screen. It first picks a register
 * binding for each control from the device's firmware and hardware versions, then appends table
 * sections of switches, selections and text inputs bound to those registers. The version checks
 * run once, inside initializeSections, so each control's binding stays fixed for the life of the
 * fragment. The visibility lambdas, by contrast, reread the device each time they run. The private
 * enums turn raw register integers into localized choices through DeviceMappedEnum companions and
 * back into integers when a choice is written.
 */
package com.tellebex.focus.devices.base_hp

import androidx.appcompat.app.AlertDialog
import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.HPDevice
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionBinding
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.StringInputElement
import com.tellebex.focus.table.SwitchBinding
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.BitSignedRegisterWrapper
import com.tellebex.focus.utilities.BitUnsignedRegisterWrapper
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.StringRegisterWrapper

/**
 * Fills the inherited sections list; the table code renders each element and reads and writes the
 * device through that element's binding.
 */
class BaseHPDisplayConfig : DeviceConfigCategoryFragment() {
    override fun initializeSections() {
        // Runs first, so these sections are appended after any the base class adds, in the order
        // shown below.
        super.initializeSections()

        // Newer firmware packs the display flags as bits of a single register
        val displayOutTempBinding: SwitchBinding
        val displayRetTempBinding: SwitchBinding
        val displaySupTempBinding: SwitchBinding
        val displayFilterBinding: SwitchBinding
        val displayPressBinding: SwitchBinding
        val displayAuxHeatBinding: SwitchBinding
        // Firmware 740 reads bits 0 through 5 of DisplaySetup, while firmware 739 uses six
        // separate registers; both kinds are stored as SwitchBinding, so the switch elements below
        // don't depend on the firmware.
        if (device.softwareVersion >= 740) {
            displayOutTempBinding = BitUnsignedRegisterWrapper(device, "DisplaySetup", 0)
            displayRetTempBinding = BitUnsignedRegisterWrapper(device, "DisplaySetup", 1)
            displaySupTempBinding = BitUnsignedRegisterWrapper(device, "DisplaySetup", 2)
            displayFilterBinding = BitUnsignedRegisterWrapper(device, "DisplaySetup", 3)
            displayPressBinding = BitUnsignedRegisterWrapper(device, "DisplaySetup", 4)
            displayAuxHeatBinding = BitUnsignedRegisterWrapper(device, "DisplaySetup", 5)
        } else {
            displayOutTempBinding = SignedRegisterWrapper(device, "DisplayOutTemp")
            displayRetTempBinding = SignedRegisterWrapper(device, "DisplayRetTemp")
            displaySupTempBinding = SignedRegisterWrapper(device, "DisplaySupTemp")
            displayFilterBinding = SignedRegisterWrapper(device, "DisplayFilter")
            displayPressBinding = SignedRegisterWrapper(device, "DisplayPress")
            displayAuxHeatBinding = SignedRegisterWrapper(device, "DisplayShowAuxHeat")
        }

        // Hardware below 30 offers the alarm input option on input 1
        val input1ModeBinding: SelectionBinding
        // Both decoders are built, but only the one chosen on the next line is bound.
        val input1ModeWrapper = EnumSignedRegisterWrapper(device, "Input1Mode", Input1Mode.Companion)
        val input1ModeM2000Wrapper = EnumSignedRegisterWrapper(device, "Input1Mode", Input1ModeM2000.Companion)
        // Hardware 30 gets the two-choice list without the alarm input; hardware 29 gets the
        // three-choice list.
        input1ModeBinding = if (device.hardwareVersion >= 30) input1ModeM2000Wrapper else input1ModeWrapper

        val input4ModeBinding: SelectionBinding
        val input4ModeWrapper = EnumSignedRegisterWrapper(device, "Input4Mode", Input4Mode.Companion)
        val input4ModeAirWrapper = EnumSignedRegisterWrapper(device, "Input4Mode", Input4ModeAirToAir.Companion)
        val input4ModeVCWrapper = EnumSignedRegisterWrapper(device, "Input4Mode", Input4ModeVC1000.Companion)
        // Three cases. Hardware 30 or above with WaterToAir reading 0 offers three choices,
        // without water intake temperature. Hardware 30 or above with WaterToAir reading anything
        // else offers four choices. Below 30, it offers occupancy or proof of fan.
        input4ModeBinding = if (device.hardwareVersion >= 30) {
            // WaterToAir is read once here; if the register is absent or not a
            // SignedRegisterValue, the safe calls yield null, null == 0 is false, and the
            // four-choice Input4Mode list is used.
            val wtaReg = device.holdingRegister("WaterToAir")?.value
            if ((wtaReg as? SignedRegisterValue)?.value == 0) {
                input4ModeAirWrapper
            } else {
                input4ModeWrapper
            }
        } else {
            input4ModeVCWrapper
        }

        sections.add(Section(getString(R.string.basehp_display_sensors), arrayOf(
            SwitchElement{ it.text = getString(R.string.basehp_display_sensors_showoutsidetemperaturesensor); it.binding = displayOutTempBinding },
            SwitchElement{ it.text = getString(R.string.basehp_display_sensors_showreturntemperaturesensor); it.binding = displayRetTempBinding },
            SwitchElement{ it.text = getString(R.string.basehp_display_sensors_showsupplytemperaturesensor); it.binding = displaySupTempBinding },
            SelectionElement{
                it.text = getString(R.string.basehp_display_sensors_input1mode)
                // Hidden only while WaterToAir reads exactly 0; a missing register leaves the
                // selection visible. Unlike the setup check above, this lambda rereads the
                // register every time it is called.
                it.hidden = {
                    val wtaReg = device.holdingRegister("WaterToAir")?.value
                    (wtaReg as? SignedRegisterValue)?.value == 0
                }
                it.binding = input1ModeBinding
            },
            SwitchElement{
                it.text = getString(R.string.basehp_display_sensors_normallyclosed)
                // Visible only when input 1 holds raw value 2 and hardware is below 30. The raw
                // value is decoded with Input1Mode whichever binding was chosen, so an unknown
                // number decodes to null, compares unequal to ALARM_INPUT, and hides the switch.
                it.hidden = {
                    Input1Mode.fromInt(input1ModeBinding.value) != Input1Mode.ALARM_INPUT || device.hardwareVersion >= 30
                }
                it.binding = SignedRegisterWrapper(device, "AlarmNormallyClosed")
            },
            SelectionElement{
                it.text = getString(R.string.basehp_display_sensors_input4mode)
                // Shares input4ModeBinding with the next element but uses the opposite hardware
                // test. Hardware 20 shows only the digital input label, hardware 21 only this one,
                // so at any hardware version exactly one of the two is visible.
                it.hidden = { device.hardwareVersion <= 20 }
                it.binding = input4ModeBinding
            },
            SelectionElement{
                it.text = getString(R.string.basehp_display_sensors_digitalinputmode)
                it.hidden = { device.hardwareVersion > 20 }
                it.binding = input4ModeBinding
            },
            SwitchElement{
                it.text = getString(R.string.basehp_display_sensors_showpressuresensor)
                // The opposite of the pressure section below, which gets the condition
                // hardwareVersion < 30.
                it.hidden = { device.hardwareVersion < 30 }
                it.binding = displayPressBinding
            }
        )))

        // The lambda is the section's condition on hardware below 30; the control mode register is
        // decoded with PressureControlMode, values 0 to 2.
        sections.add(Section(getString(R.string.basehp_display_pressure), { device.hardwareVersion < 30 }, arrayOf(
            SelectionElement{ it.text = getString(R.string.basehp_display_pressure_pressurecontrolmode); it.binding = EnumSignedRegisterWrapper(device, "DisplayBypassMode", PressureControlMode.Companion) }
        )))

        sections.add(Section(getString(R.string.basehp_display_filter), arrayOf(
            SwitchElement{ it.text = getString(R.string.basehp_display_filter_showfilter); it.binding = displayFilterBinding }
        )))

        sections.add(Section(getString(R.string.basehp_display_auxiliaryheat), arrayOf(
            SwitchElement{ it.text = getString(R.string.basehp_display_auxiliaryheat_showauxiliaryheat); it.binding = displayAuxHeatBinding }
        )))

        // The section is given the condition that the device is not an HPDevice. Bits 0 to 4 of
        // DisplayMath each map to one math function, and each function's name comes from its own
        // string register.
        sections.add(Section(getString(R.string.basehp_display_mathfunctions), { device !is HPDevice }, arrayOf(
            SwitchElement{ it.text = getString(R.string.basehp_display_mathfunctions_showmath1); it.binding = BitSignedRegisterWrapper(device, "DisplayMath", 0) },
            SwitchElement{ it.text = getString(R.string.basehp_display_mathfunctions_showmath2); it.binding = BitSignedRegisterWrapper(device, "DisplayMath", 1) },
            SwitchElement{ it.text = getString(R.string.basehp_display_mathfunctions_showmath3); it.binding = BitSignedRegisterWrapper(device, "DisplayMath", 2) },
            SwitchElement{ it.text = getString(R.string.basehp_display_mathfunctions_showmath4); it.binding = BitSignedRegisterWrapper(device, "DisplayMath", 3) },
            SwitchElement{ it.text = getString(R.string.basehp_display_mathfunctions_showmath5); it.binding = BitSignedRegisterWrapper(device, "DisplayMath", 4) },
            StringInputElement{ it.text = getString(R.string.basehp_display_mathfunctions_math1name); it.binding = StringRegisterWrapper(device, "DisplayMath1Name") },
            StringInputElement{ it.text = getString(R.string.basehp_display_mathfunctions_math2name); it.binding = StringRegisterWrapper(device, "DisplayMath2Name") },
            StringInputElement{ it.text = getString(R.string.basehp_display_mathfunctions_math3name); it.binding = StringRegisterWrapper(device, "DisplayMath3Name") },
            StringInputElement{ it.text = getString(R.string.basehp_display_mathfunctions_math4name); it.binding = StringRegisterWrapper(device, "DisplayMath4Name") },
            StringInputElement{ it.text = getString(R.string.basehp_display_mathfunctions_math5name); it.binding = StringRegisterWrapper(device, "DisplayMath5Name") }
        )))

        sections.add(Section(getString(R.string.basehp_display_overrides), arrayOf(
            SwitchElement{
                it.text = getString(R.string.basehp_display_overrides_enableabsoluteoverrides)
                it.binding = SignedRegisterWrapper(device, "EnableAbsoluteOverrides")
                // The callback gets its own parameter, so the inner it here is not the element
                // being configured.
                it.onUpdated = {
                    if (it.binding!!.boolValue) {
                        // requireContext throws if the fragment is not attached when the callback
                        // fires.
                        AlertDialog.Builder(requireContext())
                            .setTitle(R.string.alert_title_warning)
                            .setMessage(R.string.alert_message_absoluteoverrides)
                            .setPositiveButton(R.string.alert_button_ok, null)
                            .create()
                            .show()
                    }
                }
            }
        )))
    }

    /**
     * Decoding for input 1 on hardware below 30, where raw value 2 selects the alarm input that
     * the normally-closed switch depends on.
     */
    private enum class Input1Mode(val value: Int, val res: Int) {
        OUTSIDE_TEMPERATURE(0, R.string.basehp_display_e_input1mode_outsidetemperature),
        WATER_INTAKE_TEMPERATURE(1, R.string.basehp_display_e_input1mode_waterintaketemperature),
        ALARM_INPUT(2, R.string.basehp_display_e_input1mode_alarminput);

        /**
         * The selection list shows each constant through toString, so this resolves the localized
         * label from application resources rather than the constant name.
         */
        override fun toString(): String = MainApplication.getResources().getString(res)

        companion object : DeviceMappedEnum<Input1Mode> {
            // Keyed by the register integer, built once when the companion initializes; the values
            // must stay unique or associateBy keeps only the last constant for a repeated key.
            private val map = Input1Mode.values().associateBy { it.value }

            // Returns null for a number with no constant; for example, fromInt(5) gives null.
            fun fromInt(type: Int) = map[type]

            // linkedWrappers is ignored, so decoding depends only on this register's value.
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?): Input1Mode? = fromInt(deviceValue)

            // Writing sends the constant's own number, so ALARM_INPUT writes 2.
            override fun toDeviceValue(value: Input1Mode, linkedWrappers: Map<String, Wrapper>?): Int = value.value

            override fun enumValues(): Array<Input1Mode> = Input1Mode.values()
        }
    }

    /**
     * The same mapping without ALARM_INPUT, so on hardware 30 or above a device reading 2 decodes
     * to null.
     */
    private enum class Input1ModeM2000(val value: Int, val res: Int) {
        OUTSIDE_TEMPERATURE(0, R.string.basehp_display_e_input1mode_outsidetemperature),
        WATER_INTAKE_TEMPERATURE(1, R.string.basehp_display_e_input1mode_waterintaketemperature);

        override fun toString(): String = MainApplication.getResources().getString(res)

        companion object : DeviceMappedEnum<Input1ModeM2000> {
            private val map = Input1ModeM2000.values().associateBy { it.value }

            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?): Input1ModeM2000? = fromInt(deviceValue)

            override fun toDeviceValue(value: Input1ModeM2000, linkedWrappers: Map<String, Wrapper>?): Int = value.value

            override fun enumValues(): Array<Input1ModeM2000> = Input1ModeM2000.values()
        }
    }

    /**
     * The four choices offered for input 4 on hardware 30 or above when WaterToAir is not 0.
     */
    private enum class Input4Mode(val value: Int, val res: Int) {
        OFF(0, R.string.basehp_display_e_input4mode_off),
        FILTER_SENSOR(1, R.string.basehp_display_e_input4mode_filtersensor),
        SCHEDULE_OVERRIDE(2, R.string.basehp_display_e_input4mode_scheduleoverride),
        WATER_INTAKE_TEMPERATURE(3, R.string.basehp_display_e_input4mode_waterintaketemperature);

        override fun toString(): String = MainApplication.getResources().getString(res)

        companion object : DeviceMappedEnum<Input4Mode> {
            private val map = Input4Mode.values().associateBy { it.value }

            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?): Input4Mode? = fromInt(deviceValue)

            override fun toDeviceValue(value: Input4Mode, linkedWrappers: Map<String, Wrapper>?): Int = value.value

            override fun enumValues(): Array<Input4Mode> = Input4Mode.values()
        }
    }

    /**
     * The Input4Mode choices without WATER_INTAKE_TEMPERATURE, used when WaterToAir reads 0; a
     * device holding 3 decodes to null here.
     */
    private enum class Input4ModeAirToAir(val value: Int, val res: Int) {
        OFF(0, R.string.basehp_display_e_input4mode_off),
        FILTER_SENSOR(1, R.string.basehp_display_e_input4mode_filtersensor),
        SCHEDULE_OVERRIDE(2, R.string.basehp_display_e_input4mode_scheduleoverride);

        override fun toString(): String = MainApplication.getResources().getString(res)

        companion object : DeviceMappedEnum<Input4ModeAirToAir> {
            private val map = Input4ModeAirToAir.values().associateBy { it.value }

            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?): Input4ModeAirToAir? = fromInt(deviceValue)

            override fun toDeviceValue(value: Input4ModeAirToAir, linkedWrappers: Map<String, Wrapper>?): Int = value.value

            override fun enumValues(): Array<Input4ModeAirToAir> = Input4ModeAirToAir.values()
        }
    }

    /**
     * Choices for input 4 on hardware below 30. Raw values 0 and 1 mean something different here
     * than in the other Input4 enums.
     */
    private enum class Input4ModeVC1000(val value: Int, val res: Int) {
        OCCUPANCY(0, R.string.basehp_display_e_input4mode_occupancy),
        PROOF_OF_FAN(1, R.string.basehp_display_e_input4mode_proofoffan);

        override fun toString(): String = MainApplication.getResources().getString(res)

        companion object : DeviceMappedEnum<Input4ModeVC1000> {
            private val map = Input4ModeVC1000.values().associateBy { it.value }

            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?): Input4ModeVC1000? = fromInt(deviceValue)

            override fun toDeviceValue(value: Input4ModeVC1000, linkedWrappers: Map<String, Wrapper>?): Int = value.value

            override fun enumValues(): Array<Input4ModeVC1000> = Input4ModeVC1000.values()
        }
    }

    /**
     * Choices for DisplayBypassMode in the pressure section; decoding and encoding use the same
     * value map as the other enums.
     */
    private enum class PressureControlMode(val value: Int, val res: Int) {
        NONE(0, R.string.basehp_display_e_pressurecontrolmode_none),
        BYPASS_DAMPER(1, R.string.basehp_display_e_pressurecontrolmode_bypassdamper),
        VARIABLE_FREQUENCY_DRIVE(2, R.string.basehp_display_e_pressurecontrolmode_variablefrequencydrive);

        override fun toString(): String = MainApplication.getResources().getString(res)

        companion object : DeviceMappedEnum<PressureControlMode> {
            private val map = PressureControlMode.values().associateBy { it.value }

            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?): PressureControlMode? = fromInt(deviceValue)

            override fun toDeviceValue(value: PressureControlMode, linkedWrappers: Map<String, Wrapper>?): Int = value.value

            override fun enumValues(): Array<PressureControlMode> = PressureControlMode.values()
        }
    }
}
