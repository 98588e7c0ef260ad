/*
 * Builds the settings section for a cooling override: a switch bound to the override register and
 * a mode selection bound to the value register. Two nested enums turn device integers into
 * localized labels, one with three modes and one with two. The mode list is picked once, when
 * sections are built, from the first override register's current value, and the selection shows
 * only while the switch is on.
 */
package com.tellebex.focus.ui.fragments.overrides

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

class CoolingOff12OverrideFragment : DeviceOverrideFragment() {

    /**
     * Device values 0, 1 and 2 map to these entries; any other value makes fromInt return null.
     */
    private enum class CoolingOverrideMode(val value: Int, val res: Int){
        OFF(0, R.string.coolingoff12override_e_coolingoverridemode_off),
        ONE_STAGE_ON(1, R.string.coolingoff12override_e_coolingoverridemode_onestageon),
        TWO_STAGES_ON(2, R.string.coolingoff12override_e_coolingoverridemode_twostageson);

        companion object : DeviceMappedEnum<CoolingOverrideMode> {
            private val map = values().associateBy(CoolingOverrideMode::value)
            fun fromInt(type: Int) = map[type]

            /**
             * linkedWrappers is ignored, so device value 2 gives TWO_STAGES_ON and 7 gives null.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>) = fromInt(deviceValue)
            override fun toDeviceValue(value: CoolingOverrideMode, linkedWrappers: Map<String, Wrapper>) = value.value
            override fun enumValues() = values()
        }

        /**
         * The label is read from string resources each time this is called, so it follows the
         * current locale.
         */
        override fun toString(): String {
            return MainApplication.getResources().getString(res)
        }
    }
    /**
     * Has no two-stage entry, so device value 2 maps to null here.
     */
    private enum class CoolingOverrideMode1Stage(val value: Int, val res: Int){
        OFF(0, R.string.coolingoff12override_e_coolingoverridemode_off),
        ONE_STAGE_ON(1, R.string.coolingoff12override_e_coolingoverridemode_onestageon);

        companion object : DeviceMappedEnum<CoolingOverrideMode1Stage> {
            private val map = values().associateBy(CoolingOverrideMode1Stage::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>) = fromInt(deviceValue)
            override fun toDeviceValue(value: CoolingOverrideMode1Stage, linkedWrappers: Map<String, Wrapper>) = value.value
            override fun enumValues() = values()
        }

        override fun toString(): String {
            return MainApplication.getResources().getString(res)
        }
    }

    /**
     * The base setup runs first, then this section is added to sections.
     */
    override fun initializeSections() {
        super.initializeSections()

        val overrideWrapper = Off3SignedRegisterWrapper(
            device,
            register
        )

        val twoStageModeWrapper = EnumSignedRegisterWrapper(
            device,
            valueRegister,
            CoolingOverrideMode
        )

        // Both enum wrappers use the same valueRegister and differ only in which device values
        // they accept.
        val oneStageModeWrapper = EnumSignedRegisterWrapper(
            device,
            valueRegister,
            CoolingOverrideMode1Stage
        )

        // Two-stage choices only when the override register holds a signed value
        val modeWrapper = if(device.holdingRegister(overrideRegisters.first())?.value is SignedRegisterValue)
            // A null register or a non-signed value falls back to the one-stage list.
            twoStageModeWrapper
        else
            oneStageModeWrapper


        sections += Section("",SwitchElement {
            text = getString(R.string.override_override_override)
            binding = overrideWrapper
        },
            SelectionElement {
                text = getString(R.string.override_override_value)
                // Re-evaluated from the switch binding, so the selection hides while the override
                // is off.
                hidden = { !overrideWrapper.boolValue }
                binding = modeWrapper
            }
        )
    }
}
