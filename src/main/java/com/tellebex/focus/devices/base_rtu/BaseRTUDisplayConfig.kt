/*
 * Builds the display settings page for a base RTU device as a list of table sections whose
 * elements read and write named device registers through wrapper bindings. Four nested enums map
 * register integers to localized labels through DeviceMappedEnum companions, and those companions
 * are handed to EnumSignedRegisterWrapper for conversion in both directions. initializeSections
 * picks register layouts from the device's softwareVersion: at 740 and above the six show flags
 * are bits of DisplaySetup, below that each flag has its own register, and at 610 and above a
 * fifth Input 4 mode is offered. A warning dialog appears when absolute overrides are switched on.
 */
package com.tellebex.focus.devices.base_rtu

import androidx.appcompat.app.AlertDialog
import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.RTUDevice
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
 * Every binding built here pairs the fragment's device with a register name, so one register can
 * be wrapped by more than one binding, as AI4Mode is.
 */
class BaseRTUDisplayConfig : DeviceConfigCategoryFragment() {
    /**
     * Input 4 modes for software below 610; value is the register integer and res the label string
     * resource.
     */
    private enum class Input4Mode(val value: Int, val res: Int) {
        OFF(0, R.string.basertu_display_e_input4mode_off),
        MIX_SENSOR(1, R.string.basertu_display_e_input4mode_mixsensor),
        FILTER_SENSOR(2, R.string.basertu_display_e_input4mode_filtersensor),
        SCHEDULE_OVERRIDE(3, R.string.basertu_display_e_input4mode_scheduleoverride);

        /**
         * Resolves the label through the application resources on each call rather than caching
         * the text.
         */
        override fun toString() = MainApplication.getResources().getString(res)

        companion object : DeviceMappedEnum<Input4Mode> {
            // Built from values() keyed by value; the values are distinct, so no entry is lost to
            // a duplicate key.
            private val map = values().associateBy { it.value }

            // Returns null for any integer without an entry, for example 4 here, since
            // AUX_TEMP_INPUT exists only in Input4Mode610.
            fun fromInt(type: Int) = map[type]

            // The linked wrappers are ignored; the conversion depends only on the raw register
            // integer.
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>) = fromInt(deviceValue)
            override fun toDeviceValue(value: Input4Mode, linkedWrappers: Map<String, Wrapper>) = value.value
            override fun enumValues(): Array<Input4Mode> = values()
        }
    }

    /**
     * Same mapping as Input4Mode plus AUX_TEMP_INPUT at 4; unlike the other enums here it is not
     * private, and it also decides whether the auxiliary input name row is hidden.
     */
    enum class Input4Mode610(val value: Int, val res: Int) {
        OFF(0, R.string.basertu_display_e_input4mode_off),
        MIX_SENSOR(1, R.string.basertu_display_e_input4mode_mixsensor),
        FILTER_SENSOR(2, R.string.basertu_display_e_input4mode_filtersensor),
        SCHEDULE_OVERRIDE(3, R.string.basertu_display_e_input4mode_scheduleoverride),
        AUX_TEMP_INPUT(4, R.string.basertu_display_e_input4mode_auxtempinput);

        override fun toString() = MainApplication.getResources().getString(res)

        companion object : DeviceMappedEnum<Input4Mode610> {
            private val map = values().associateBy { it.value }

            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>) = fromInt(deviceValue)
            override fun toDeviceValue(value: Input4Mode610, linkedWrappers: Map<String, Wrapper>) = value.value
            override fun enumValues(): Array<Input4Mode610> = values()
        }
    }

    /**
     * Pressure control modes stored in the DisplayBypass register, values 0 to 2.
     */
    private enum class PressureControlMode(val value: Int, val res: Int) {
        NONE(0, R.string.basertu_display_e_pressurecontrolmode_none),
        BYPASS_DAMPER(1, R.string.basertu_display_e_pressurecontrolmode_bypassdamper),
        VARIABLE_FREQUENCY_DRIVE(
            2,
            R.string.basertu_display_e_pressurecontrolmode_variablefrequencydrive
        );

        override fun toString() = MainApplication.getResources().getString(res)

        companion object : DeviceMappedEnum<PressureControlMode> {
            private val map = values().associateBy { it.value }

            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>) = fromInt(deviceValue)
            override fun toDeviceValue(value: PressureControlMode, linkedWrappers: Map<String, Wrapper>) = value.value
            override fun enumValues(): Array<PressureControlMode> = values()
        }
    }

    /**
     * Unit descriptions stored in the DisplayLabel register, values 0 to 4; only the Other section
     * uses them, and its condition is true below version 740.
     */
    private enum class DisplayLabel(val value: Int, val res: Int) {
        DEFAULT(0, R.string.basertu_display_e_displaylabel_default),
        SPLIT_SYSTEM(1, R.string.basertu_display_e_displaylabel_splitsystem),
        AIR_HANDLER(2, R.string.basertu_display_e_displaylabel_airhandler),
        FURNACE(3, R.string.basertu_display_e_displaylabel_furnace),
        PACKAGE_UNIT(4, R.string.basertu_display_e_displaylabel_packageunit);

        override fun toString() = MainApplication.getResources().getString(res)

        companion object : DeviceMappedEnum<DisplayLabel> {
            private val map = values().associateBy { it.value }

            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>) = fromInt(deviceValue)
            override fun toDeviceValue(value: DisplayLabel, linkedWrappers: Map<String, Wrapper>) = value.value
            override fun enumValues(): Array<DisplayLabel> = values()
        }
    }

    /**
     * Adds seven sections in order: sensors, pressure, filter, fan, math functions, other and
     * overrides. Version-dependent wrapper choices are made once here from device.softwareVersion,
     * while the Section conditions and the hidden lambda are closures evaluated later.
     */
    override fun initializeSections() {
        // Runs before the adds, so these sections come after whatever the base class leaves in
        // sections.
        super.initializeSections()
        val isRTUDevice = device is RTUDevice

        //Version 740+ stores the display settings as bits of one register, older versions use separate registers
        val is740 = device.softwareVersion >= 740
        // Declared without values so that the if/else below must assign all six exactly once,
        // which lets them stay val.
        val shouldShowOutsideTemp: SwitchBinding
        val shouldShowReturnTemp: SwitchBinding
        val shouldShowSupplyTemp: SwitchBinding
        val shouldShowPressureSensor: SwitchBinding
        val shouldShowFilter: SwitchBinding
        val shouldShowFan: SwitchBinding

        // At 740 and above the six flags are bits 0 to 5 of the single DisplaySetup register:
        // outside, return, supply, pressure, filter and fan.
        if (is740) {
            shouldShowOutsideTemp = BitUnsignedRegisterWrapper(device, "DisplaySetup", 0)
            shouldShowReturnTemp = BitUnsignedRegisterWrapper(device, "DisplaySetup", 1)
            shouldShowSupplyTemp = BitUnsignedRegisterWrapper(device, "DisplaySetup", 2)
            shouldShowPressureSensor = BitUnsignedRegisterWrapper(device, "DisplaySetup", 3)
            shouldShowFilter = BitUnsignedRegisterWrapper(device, "DisplaySetup", 4)
            shouldShowFan = BitUnsignedRegisterWrapper(device, "DisplaySetup", 5)
        }
        else {
            // Below 740 each flag is a whole register read as signed; it still satisfies
            // SwitchBinding.
            shouldShowOutsideTemp = SignedRegisterWrapper(device, "DisplayOutTemp")
            shouldShowReturnTemp = SignedRegisterWrapper(device, "DisplayRetTemp")
            shouldShowSupplyTemp = SignedRegisterWrapper(device, "DisplaySupTemp")
            shouldShowPressureSensor = SignedRegisterWrapper(device, "DisplayPress")
            shouldShowFilter = SignedRegisterWrapper(device, "DisplayFilter")
            shouldShowFan = SignedRegisterWrapper(device, "DisplayFan")
        }

        // Both wrappers read AI4Mode; they differ only in which enum decodes it.
        val input4Mode = EnumSignedRegisterWrapper(device, "AI4Mode", Input4Mode)
        val input4Mode610 = EnumSignedRegisterWrapper(device, "AI4Mode", Input4Mode610)
        // Typed as SelectionBinding so either wrapper can be assigned; for example, version 600
        // keeps input4Mode with four choices, while 610 switches to input4Mode610 with five.
        var inputMode: SelectionBinding = input4Mode

        // Version 610+ adds the auxiliary temperature input mode
        if (device.softwareVersion >= 610) {
            inputMode = input4Mode610
        }

        sections.add(Section(
            getString(R.string.basertu_display_sensors), arrayOf(
                SwitchElement {
                    it.text = getString(R.string.basertu_display_sensors_showoutsidetemperaturesensor)
                    it.binding = shouldShowOutsideTemp
                },
                SwitchElement {
                    it.text = getString(R.string.basertu_display_sensors_showreturntemperaturesensor)
                    it.binding = shouldShowReturnTemp
                },
                SwitchElement {
                    it.text = getString(R.string.basertu_display_sensors_showsupplytemperaturesensor)
                    it.binding = shouldShowSupplyTemp
                },
                SelectionElement {
                    it.text = getString(R.string.basertu_display_sensors_input4mode)
                    // Bound to the version-chosen wrapper, so the modes offered match the device's
                    // software.
                    it.binding = inputMode
                },
                StringInputElement {
                    it.text = getString(R.string.basertu_display_sensors_auxtempinput)
                    // Always reads through input4Mode610, whatever the version. Register value 4
                    // decodes to AUX_TEMP_INPUT and shows the row; 3 decodes to SCHEDULE_OVERRIDE
                    // and hides it; an integer with no entry, such as 7, gives null from fromInt,
                    // which is not AUX_TEMP_INPUT, so the row is hidden.
                    it.hidden = {
                        input4Mode610.enumValue != Input4Mode610.AUX_TEMP_INPUT
                    }
                    // Name text for the auxiliary input, held in the AuxiliaryInput4Name register.
                    it.binding = StringRegisterWrapper(device, "AuxiliaryInput4Name")
                },
                SwitchElement {
                    it.text = getString(R.string.basertu_display_sensors_showpressuresensor)
                    it.binding = shouldShowPressureSensor
                }
            )
        ))

        sections.add(Section(
            getString(R.string.basertu_display_pressure), arrayOf(
                SelectionElement {
                    it.text = getString(R.string.basertu_display_pressure_pressurecontrolmode)
                    // The wrapper is created inline because no other element or lambda refers to
                    // it.
                    it.binding = EnumSignedRegisterWrapper(device, "DisplayBypass", PressureControlMode)
                }
            )
        ))

        sections.add(Section(
            getString(R.string.basertu_display_filter), arrayOf(
                SwitchElement {
                    it.text = getString(R.string.basertu_display_filter_showfilter)
                    it.binding = shouldShowFilter
                }
            )
        ))

        sections.add(Section(
            getString(R.string.basertu_display_fan), arrayOf(
                SwitchElement {
                    it.text = getString(R.string.basertu_display_fan_showfan)
                    it.binding = shouldShowFan
                }
            )
        ))

        sections.add(Section(
            getString(R.string.basertu_display_mathfunctions), {
                // Passed as a lambda, so device is tested whenever Section calls it; the result is
                // true only for devices that aren't RTUDevice.
                device !is RTUDevice
            }, arrayOf(
                SwitchElement {
                    it.text = getString(R.string.basertu_display_mathfunctions_showmath1)
                    // Bits 0 to 4 of DisplayMath, one per math function, read through signed bit
                    // wrappers, unlike the unsigned DisplaySetup bits.
                    it.binding = BitSignedRegisterWrapper(device, "DisplayMath", 0)
                },
                SwitchElement {
                    it.text = getString(R.string.basertu_display_mathfunctions_showmath2)
                    it.binding = BitSignedRegisterWrapper(device, "DisplayMath", 1)
                },
                SwitchElement {
                    it.text = getString(R.string.basertu_display_mathfunctions_showmath3)
                    it.binding = BitSignedRegisterWrapper(device, "DisplayMath", 2)
                },
                SwitchElement {
                    it.text = getString(R.string.basertu_display_mathfunctions_showmath4)
                    it.binding = BitSignedRegisterWrapper(device, "DisplayMath", 3)
                },
                SwitchElement {
                    it.text = getString(R.string.basertu_display_mathfunctions_showmath5)
                    it.binding = BitSignedRegisterWrapper(device, "DisplayMath", 4)
                },
                StringInputElement {
                    it.text = getString(R.string.basertu_display_mathfunctions_math1name)
                    // Each of the five name fields has its own register, DisplayMath1Name to
                    // DisplayMath5Name, matching the five flags above.
                    it.binding = StringRegisterWrapper(device, "DisplayMath1Name")
                },
                StringInputElement {
                    it.text = getString(R.string.basertu_display_mathfunctions_math2name)
                    it.binding = StringRegisterWrapper(device, "DisplayMath2Name")
                },
                StringInputElement {
                    it.text = getString(R.string.basertu_display_mathfunctions_math3name)
                    it.binding = StringRegisterWrapper(device, "DisplayMath3Name")
                },
                StringInputElement {
                    it.text = getString(R.string.basertu_display_mathfunctions_math4name)
                    it.binding = StringRegisterWrapper(device, "DisplayMath4Name")
                },
                StringInputElement {
                    it.text = getString(R.string.basertu_display_mathfunctions_math5name)
                    it.binding = StringRegisterWrapper(device, "DisplayMath5Name")
                }
            )
        ))

        sections.add(Section(
            getString(R.string.basertu_display_other), {
                // True only below 740, the same cut-off that selects separate flag registers
                // earlier in this method.
                device.softwareVersion < 740
            }, arrayOf(
                SelectionElement {
                    it.text = getString(R.string.basertu_display_other_description)
                    it.binding = EnumSignedRegisterWrapper(device, "DisplayLabel", DisplayLabel)
                }
            )
        ))

        sections.add(Section(
            getString(R.string.basertu_display_overrides), arrayOf(
                SwitchElement {
                    it.text = getString(R.string.basertu_display_overrides_enableabsoluteoverrides)
                    // A whole register used as a switch; its boolValue drives the warning below.
                    it.binding = SignedRegisterWrapper(device, "EnableAbsoluteOverrides")
                    // The inner it is this lambda's own argument, not the element being configured
                    // by the enclosing SwitchElement block.
                    it.onUpdated = {
                        if (it.binding!!.boolValue) {
                            // requireContext throws if the fragment is not attached when the
                            // callback runs. The OK button has no listener, so pressing it only
                            // dismisses the dialog.
                            AlertDialog.Builder(requireContext())
                                .setTitle(R.string.alert_title_warning)
                                .setMessage(R.string.alert_message_absoluteoverrides)
                                .setPositiveButton(R.string.alert_button_ok, null)
                                .create()
                                .show()
                        }
                    }
                }
            )
        ))
    }
}
