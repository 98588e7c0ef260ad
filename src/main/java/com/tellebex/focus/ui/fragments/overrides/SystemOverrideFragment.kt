/*
 * Builds the system override table, where three wrappers edit separate bit fields of the same
 * value register: fan state, system state and the dehumidification bit. The two enums convert
 * between a raw field value and a labelled choice through DeviceMappedEnum. Their toString gives
 * the localized label that the selection shows. The dehumidification switch is shown only when the
 * device is not a BaseHPDevice and the system state is neither AUTOMATIC nor OFF.
 */
package com.tellebex.focus.ui.fragments.overrides

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.BaseHPDevice
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumBitMaskUnsignedRegisterWrapper
import com.tellebex.focus.utilities.InvertedBitUnsignedRegisterWrapper

class SystemOverrideFragment : DeviceOverrideFragment() {
    override fun initializeSections() {
        super.initializeSections()

        // Covers bits 0..1 of the value register, so the fan field holds one of four raw values,
        // of which FanState maps three.
        val fanStateWrapper = EnumBitMaskUnsignedRegisterWrapper(
            device,
            valueRegister,
            0..1,
            FanState
        )
        // Covers bits 2..3 of the same register; each raw value from 0 to 3 matches exactly one
        // SystemState.
        val systemStateWrapper = EnumBitMaskUnsignedRegisterWrapper(
            device,
            valueRegister,
            2..3,
            SystemState
        )
        // Uses bit 4 of the same register, outside both enum fields.
        val allowDehumWrapper =
            InvertedBitUnsignedRegisterWrapper(
                device,
                valueRegister,
                4
            )

        sections.add(
            Section(
                "",
                arrayOf(
                    SelectionElement {
                        text = getString(R.string.systemoverride_override_fan)
                        binding = fanStateWrapper
                    },
                    SelectionElement {
                        text = getString(R.string.systemoverride_override_system)
                        binding = systemStateWrapper
                    },
                    SwitchElement {
                        text = getString(R.string.systemoverride_override_allowdehumidification)
                        // Reads systemStateWrapper each time it runs, so picking HEAT or COOL
                        // makes the switch visible at the next check; a null enumValue matches
                        // neither case, so the switch stays visible then.
                        hidden = {
                            device is BaseHPDevice
                                    || systemStateWrapper.enumValue == SystemState.AUTOMATIC
                                    || systemStateWrapper.enumValue == SystemState.OFF
                        }
                        binding = allowDehumWrapper
                    }
                )
            )
        )
    }

    /**
     * The value field differs from the device encoding for ON: ON has value 2 but is stored as 3,
     * so fromInt and fromDeviceValue disagree for raw values 2 and 3.
     */
    private enum class FanState(val value: Int, val res: Int) {
        AUTOMATIC(0, R.string.systemoverride_e_fanstate_automatic),
        OFF(1, R.string.systemoverride_e_fanstate_off),
        ON(2, R.string.systemoverride_e_fanstate_on);

        companion object : DeviceMappedEnum<FanState> {
            private val map = FanState.values().associateBy(FanState::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>
            ): FanState? {
                // Raw 2 has no FanState and yields null; for example, field bits 11 give 3, which
                // reads as ON.
                return when (deviceValue) {
                    0 -> AUTOMATIC
                    1 -> OFF
                    3 -> ON
                    else -> null
                }
            }

            override fun toDeviceValue(
                value: FanState,
                linkedWrappers: Map<String, Wrapper>
            ): Int {
                return when (value) {
                    AUTOMATIC -> 0
                    OFF -> 1
                    ON -> 3
                }
            }

            override fun enumValues(): Array<FanState> {
                return FanState.values()
            }
        }

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }
    }

    enum class SystemState(val value: Int, val res: Int) {
        AUTOMATIC(0, R.string.systemoverride_e_systemstate_automatic),
        HEAT(1, R.string.systemoverride_e_systemstate_heat),
        COOL(2, R.string.systemoverride_e_systemstate_cool),
        OFF(3, R.string.systemoverride_e_systemstate_off);

        companion object : DeviceMappedEnum<SystemState> {
            private val map = SystemState.values().associateBy(SystemState::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>
            ): SystemState? {
                // SystemState's value doubles as its device value, so one map serves both
                // directions; a raw value outside 0..3 returns null.
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(
                value: SystemState,
                linkedWrappers: Map<String, Wrapper>
            ): Int {
                return value.value
            }

            override fun enumValues(): Array<SystemState> {
                return SystemState.values()
            }
        }

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }
    }
}
