/*
 * Builds a diverting valve override screen as a single section with two elements. A switch is
 * bound to the override register, and a selection bound to the value register offers the two valve
 * modes. The selection is hidden while the switch's wrapper reports false. The parent reads both
 * register names from the arguments and writes them back when the user leaves the screen.
 */
package com.tellebex.focus.ui.fragments.overrides

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.utilities.BoolOver1SignedRegisterWrapper
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

class DivertingValveOverrideFragment: DeviceOverrideFragment() {
    /**
     * Device value 0 means cold tank and 1 means hot tank; any other value reads as null through
     * fromInt.
     */
    private enum class DivertingValveMode(val value: Int, val res: Int) {
        TO_COLD_TANK(0, R.string.divertingvalveoverride_e_divertingvalvemode_tocoldtank),
        TO_HOT_TANK(1, R.string.divertingvalveoverride_e_divertingvalvemode_tohottank);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<DivertingValveMode> {
            private val map = DivertingValveMode.values().associateBy(DivertingValveMode::value)
            fun fromInt(type: Int) = map[type]
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): DivertingValveMode? {
                return fromInt(deviceValue)
            }
            override fun toDeviceValue(value: DivertingValveMode, linkedWrappers: Map<String, Wrapper>): Int {
                return value.value
            }
            override fun enumValues(): Array<DivertingValveMode> {
                return DivertingValveMode.values()
            }
        }
    }

    override fun initializeSections() {
        // Calls super first, so this section is appended after any sections the base class adds.
        super.initializeSections()

        // Each wrapper is created once and shared, so the switch and the hidden check both read
        // the same override state.
        val overrideWrapper = BoolOver1SignedRegisterWrapper(device, register)
        val overrideValueWrapper = EnumSignedRegisterWrapper(device, valueRegister, DivertingValveMode.Companion)

        sections.add(
            Section(
                "", arrayOf(
                    SwitchElement {
                        it.text = getString(R.string.override_override_override)
                        it.binding = overrideWrapper
                    },
                    SelectionElement {
                        it.text = getString(R.string.override_override_value)
                        // Reads the same wrapper the switch is bound to, so the value choice is
                        // shown only while that wrapper's boolValue is true.
                        it.hidden = { !overrideWrapper.boolValue }
                        it.binding = overrideValueWrapper
                    }
                )
            )
        )
    }
}
