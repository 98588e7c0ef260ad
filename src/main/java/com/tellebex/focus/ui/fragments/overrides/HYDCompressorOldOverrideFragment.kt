/*
 * Adds an override switch and a reversing-valve mode selector to the fragment's sections, each
 * bound to a device register through a wrapper. The selector is hidden while the switch reads
 * false, and the enum's companion converts between the device's codes and the enum constants.
 */
package com.tellebex.focus.ui.fragments.overrides

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.utilities.BoolOver2SignedRegisterWrapper
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

class HYDCompressorOldOverrideFragment: DeviceOverrideFragment() {
    private enum class ReversingValveMode(val value: Int, val res: Int) {
        HEATING(0, R.string.hydcompressoroverride_e_reversingvalvemode_heating),
        COOLING(1, R.string.hydcompressoroverride_e_reversingvalvemode_cooling), ;

        companion object : DeviceMappedEnum<ReversingValveMode> {
            /**
             * The map is keyed by the app-side value (0/1), not the device code, so fromInt(1)
             * gives COOLING while fromDeviceValue(1) gives HEATING.
             */
            private val map = values().associateBy(ReversingValveMode::value)

            fun fromInt(type: Int) = map[type]

            // The device encodes heating as 1 and cooling as 2
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?): ReversingValveMode? {
                // Any other device code, 0 included, yields null.
                return when (deviceValue) {
                    1 -> HEATING
                    2 -> COOLING
                    else -> null
                }
            }

            override fun toDeviceValue(value: ReversingValveMode, linkedWrappers: Map<String, Wrapper>?): Int {
                return when (value) {
                    HEATING -> 1
                    COOLING -> 2
                }
            }

            override fun enumValues(): Array<ReversingValveMode> = values()
        }

        override fun toString(): String {
            // The label is looked up from res through the application-wide resources.
            return MainApplication.resources.getString(res)
        }
    }

    override fun initializeSections() {
        // The base setup runs first, so this section is appended after anything it adds to
        // sections.
        super.initializeSections()
        val overrideWrapper = BoolOver2SignedRegisterWrapper(
            device,
            register
        )
        // The companion object is passed as the mapper, so HEATING is written as 1 and COOLING as
        // 2.
        val overrideValueWrapper = EnumSignedRegisterWrapper(
            device,
            valueRegister,
            ReversingValveMode
        )
        sections.add(
            Section(
                "",
                SwitchElement {
                    it.text = getString(R.string.override_override_override)
                    it.binding = overrideWrapper
                },
                SelectionElement {
                    it.text = getString(R.string.override_override_value)
                    // The lambda reads boolValue when it is called, not once at setup.
                    it.hidden = { !overrideWrapper.boolValue }
                    it.binding = overrideValueWrapper
                }
            )
        )
    }
}
