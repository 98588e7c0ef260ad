/*
 * Builds the fan settings screen for a fan coil unit device as two table sections whose rows are
 * bound to device registers through wrapper objects. initializeSections reads three registers to
 * get the system type, valve mode and fan speed, wraps the FanLoConfig bit fields and the setpoint
 * registers, and then adds a low-speed section and a high-speed section. The three flags are read
 * once and captured in the rows' hidden lambdas. Wrapper values such as the intermittent switches
 * are read each time a lambda runs. AutomaticMode converts between the mode selectors and their
 * raw register fields.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.StringWrapper
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.table.TextElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.BitSignedRegisterWrapper
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumBitMaskSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

class FCUFanConfig : DeviceConfigCategoryFragment() {

    /**
     * These are the options for the three fan mode selectors. value is the number fromInt looks
     * up, and res is the string resource that toString shows.
     */
    enum class AutomaticMode(val value: Int, val res: Int) {
        OFF(0, R.string.fcu_fan_e_automaticmode_off),
        ON(1, R.string.fcu_fan_e_automaticmode_on),
        AUTOMATIC(2, R.string.fcu_fan_e_automaticmode_automatic);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<AutomaticMode> {
            /**
             * fromInt looks up the declared value field, so fromInt(2) gives AUTOMATIC and an
             * undeclared number such as 3 gives null. Unlike fromDeviceValue, it has no fallback.
             */
            private val map = AutomaticMode.values().associateBy(AutomaticMode::value)
            fun fromInt(type: Int) = map[type]

            override fun enumValues(): Array<AutomaticMode> {
                return AutomaticMode.values()
            }

            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper?>
            ): AutomaticMode {
                // Every raw value other than 0 and 1, including 2 and 3, maps to AUTOMATIC, so
                // this conversion always returns a mode.
                return when (deviceValue) {
                    0 -> OFF
                    1 -> ON
                    else -> AUTOMATIC
                }
            }

            // AUTOMATIC is written to the device as 3; any value other than 0 or 1 reads back as AUTOMATIC.
            override fun toDeviceValue(
                value: AutomaticMode,
                linkedWrappers: Map<String, Wrapper?>
            ): Int {
                return when (value) {
                    OFF -> 0
                    ON -> 1
                    AUTOMATIC -> 3
                }
            }
        }
    }

    /**
     * The three flags below are read only here, so rows that depend on them keep the same
     * visibility until this method runs again.
     */
    override fun initializeSections() {
        super.initializeSections()

        val fourPipe = SignedRegisterWrapper(device, "SystemType").signedValue == 1
        val modulating = SignedRegisterWrapper(device, "ValveMode").signedValue == 1
        val singleSpeed = SignedRegisterWrapper(device, "FanSpeed").signedValue == 0

        // The three mode selectors share the FanLoConfig register, each with its own bit range
        // (0..1, 2..3, 4..5), and AutomaticMode converts each field. Bits 6 and 7 of the same
        // register hold the two intermittent switches.
        val lowSpeedModeWhenOccupied = EnumBitMaskSignedRegisterWrapper(
            device,
            "FanLoConfig",
            0..1,
            AutomaticMode
        )
        val lowSpeedModeWhenUnoccupied = EnumBitMaskSignedRegisterWrapper(
            device,
            "FanLoConfig",
            2..3,
            AutomaticMode
        )
        val lowSpeedModeWhenOverridden = EnumBitMaskSignedRegisterWrapper(
            device,
            "FanLoConfig",
            4..5,
            AutomaticMode
        )
        val lowSpeedIntermittentHeat = BitSignedRegisterWrapper(device, "FanLoConfig", 6)
        val lowSpeedFanHeatSetpoint = SignedRegisterWrapper(device, "FanLoHeatSP")
        val lowSpeedIntermittentCool = BitSignedRegisterWrapper(device, "FanLoConfig", 7)
        val lowSpeedFanCoolSetpoint = SignedRegisterWrapper(device, "FanLoCoolSP")
        val lowSpeedFanMinimumOnTime = SignedRegisterWrapper(device, "FanMinOnTime")

        val highSpeedFanHeatSetpoint = SignedRegisterWrapper(device, "FanHiHeatSP")
        val highSpeedFanCoolSetpoint = SignedRegisterWrapper(device, "FanHiCoolSP")

        sections.add(
            Section(
                if (singleSpeed) {
                    // The title depends on singleSpeed: with FanSpeed 0 it reads single speed,
                    // otherwise low speed. The rows are the same either way.
                    getString(R.string.fcu_fan_singlespeed)
                } else {
                    getString(R.string.fcu_fan_lowspeed)
                },
                SelectionElement {
                    text = getString(R.string.fcu_fan_lowspeed_modewhenoccupied)
                    binding = lowSpeedModeWhenOccupied
                },
                SelectionElement {
                    text = getString(R.string.fcu_fan_lowspeed_modewhenunoccupied)
                    binding = lowSpeedModeWhenUnoccupied
                },
                SelectionElement {
                    text = getString(R.string.fcu_fan_lowspeed_modewhenoverridden)
                    binding = lowSpeedModeWhenOverridden
                },
                SwitchElement {
                    text = getString(R.string.fcu_fan_lowspeed_intermittentheat)
                    binding = lowSpeedIntermittentHeat
                },
                SignedInputElement {
                    text = getString(R.string.fcu_fan_lowspeed_fanheatsetpoint)
                    // boolValue is read on every evaluation, so toggling the intermittent heat
                    // switch shows or hides this setpoint without rebuilding the section.
                    hidden = { !lowSpeedIntermittentHeat.boolValue }
                    binding = lowSpeedFanHeatSetpoint
                },
                SwitchElement {
                    text = getString(R.string.fcu_fan_lowspeed_intermittentcool)
                    binding = lowSpeedIntermittentCool
                },
                SignedInputElement {
                    text = getString(R.string.fcu_fan_lowspeed_fancoolsetpoint)
                    hidden = { !lowSpeedIntermittentCool.boolValue }
                    binding = lowSpeedFanCoolSetpoint
                },
                SignedInputElement {
                    text = getString(R.string.fcu_fan_lowspeed_minimumfancycletime)
                    binding = lowSpeedFanMinimumOnTime
                },
            )
        )

        // The { singleSpeed } lambda is this section's only section-level condition. It uses the
        // flag captured above, so it stays fixed until initializeSections runs again.
        sections.add(
            Section(
                getString(R.string.fcu_fan_highspeed),
                { singleSpeed },
                TextElement {
                    // With ValveMode 1, the FanHiHeatSP input shows and this fixed text hides.
                    // Otherwise the reverse holds, so exactly one heating row is visible.
                    hidden = { modulating }
                    binding =
                        StringWrapper(getString(R.string.fcu_fan_highspeed_activateifvalveopensforheating))
                },
                SignedInputElement {
                    text = getString(R.string.fcu_fan_highspeed_activateifvalveaboveforheating)
                    hidden = { !modulating }
                    binding = highSpeedFanHeatSetpoint
                },
                TextElement {
                    // Inside the modulating check, !modulating is always false. So this text hides
                    // when modulating and hardwareVersion is at least 0x1E, the system is not
                    // four-pipe, or the fan is single speed. This is the exact complement of the
                    // input's condition below.
                    hidden = {
                        (modulating && (device.hardwareVersion >= 0x1E || !fourPipe || !modulating || singleSpeed))
                    }
                    binding =
                        StringWrapper(getString(R.string.fcu_fan_highspeed_activateifvalveopensforcooling))
                },
                SignedInputElement {
                    text = getString(R.string.fcu_fan_highspeed_activateifvalveaboveforcooling)
                    // Example: modulating, four-pipe, two-speed at hardwareVersion 0x1D hides this
                    // input and shows the text above. The same setup at 0x1E shows the input
                    // instead. hardwareVersion is read on every evaluation.
                    hidden = {
                        !modulating || (device.hardwareVersion < 0x1E && (fourPipe && modulating && !singleSpeed))
                    }
                    binding = highSpeedFanCoolSetpoint
                },
            )
        )
    }
}
