/*
 * Builds CO2 control settings for heat pump and rooftop devices in three sections: an enable
 * switch, a setup section for setpoint and proportional band, and a limits section for damper
 * opening, limit type and limit temperature. initializeSections picks register names by device
 * type, wraps each register, and then appends sections whose elements bind to those wrappers. The
 * setup and limits sections each take a predicate on the switch's boolValue. The private LimitType
 * enum converts between device integers and display labels through its companion.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.BaseHPDevice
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

/**
 * Configuration category for CO2 control that is shared between multiple devices.
 */
class SharedCO2Config : DeviceConfigCategoryFragment() {

    /**
     * The base setup runs first, so these sections are appended after whatever it added.
     */
    override fun initializeSections() {
        super.initializeSections()

        // Get the device and its registers
        val enablecontrolWrapper: SignedRegisterWrapper
        // These are declared without initializers, so every branch of the when must assign all six
        // before the sections read them. The else branch returns early instead, and then no
        // sections are added.
        val co2setpointWrapper: SignedRegisterWrapper
        val proportionalbandWrapper: SignedRegisterWrapper
        val minimumdamperopeningWrapper: SignedRegisterWrapper
        val limiteddcvTypeWrapper: EnumSignedRegisterWrapper<LimitType>
        val limiteddcvSetpointWrapper: SignedRegisterWrapper
        // The two device types differ only in the setpoint and proportional band register names
        // (CO2Setpoint/CO2Proportional versus CO2SP/CO2Prop) and in the limit-type register name.
        // The remaining names match.
        when (device) {
            is BaseHPDevice -> {
                enablecontrolWrapper = SignedRegisterWrapper(device, "UseCO2")
                co2setpointWrapper = SignedRegisterWrapper(device, "CO2Setpoint")
                proportionalbandWrapper = SignedRegisterWrapper(device, "CO2Proportional")
                minimumdamperopeningWrapper = SignedRegisterWrapper(device, "MaxCO2DampPos")
                // The heat pump branch gives the limit-type wrapper a different register name than
                // the rooftop branch. The element bound to it is hidden for any device that is not
                // a BaseRTUDevice.
                limiteddcvTypeWrapper = EnumSignedRegisterWrapper(
                    device, "",
                    LimitType.Companion
                )
                limiteddcvSetpointWrapper = SignedRegisterWrapper(device, "CO2LimTemp")
            }
            is BaseRTUDevice -> {
                enablecontrolWrapper = SignedRegisterWrapper(device, "UseCO2")
                co2setpointWrapper = SignedRegisterWrapper(device, "CO2SP")
                proportionalbandWrapper = SignedRegisterWrapper(device, "CO2Prop")
                minimumdamperopeningWrapper = SignedRegisterWrapper(device, "MaxCO2DampPos")
                limiteddcvTypeWrapper = EnumSignedRegisterWrapper(
                    device,
                    "CO2LimType",
                    LimitType.Companion
                )
                limiteddcvSetpointWrapper = SignedRegisterWrapper(device, "CO2LimTemp")
            }
            else -> return
        }

        // Add the sections
        sections.add(
            Section(
                getString(R.string.shared_co2_general),
                SwitchElement {
                    it.text = getString(R.string.shared_co2_general_enableco2control)
                    it.binding = enablecontrolWrapper
                }
            )
        )
        // The lambda after the title returns true while the enable switch's boolValue is false,
        // which ties this section to the switch above. The limits section below uses the same
        // predicate.
        sections.add(
            Section(
                getString(R.string.shared_co2_setup),
                { !enablecontrolWrapper.boolValue },
                SignedInputElement {
                    it.text = getString(R.string.shared_co2_setup_setpoint)
                    it.binding = co2setpointWrapper
                },
                SignedInputElement {
                    it.text = getString(R.string.shared_co2_setup_proportional)
                    it.binding = proportionalbandWrapper
                }
            )
        )
        sections.add(
            Section(
                getString(R.string.shared_co2_limits),
                { !enablecontrolWrapper.boolValue },
                SignedInputElement {
                    it.text = getString(R.string.shared_co2_limits_maxdamperopening)
                    it.binding = minimumdamperopeningWrapper
                },
                SelectionElement {
                    it.text = getString(R.string.shared_co2_limits_type)
                    // The check runs on the device type, so the limit-type choice shows only on
                    // BaseRTUDevice, the branch that binds it to CO2LimType.
                    it.hidden = { device !is BaseRTUDevice }
                    it.binding = limiteddcvTypeWrapper
                },
                SignedInputElement {
                    it.text = getString(R.string.shared_co2_limits_temperature)
                    it.binding = limiteddcvSetpointWrapper
                }
            )
        )
    }

    /**
     * Each constant pairs the integer stored on the device with a string resource used as its
     * label.
     */
    private enum class LimitType(val value: Int, val res: Int) {
        SUPPLY_TEMP(0, R.string.shared_co2_e_limittype_supplytemp),
        MIX_TEMP(1, R.string.shared_co2_e_limittype_mixtemp);

        override fun toString(): String =
            MainApplication.getResources().getString(res)

        // Reverse lookup map for LimitType
        companion object : DeviceMappedEnum<LimitType> {
            // The map is built once from values() and keyed by value. For example, 1 gives
            // MIX_TEMP, and an integer with no constant, such as 2, gives null.
            private val map = LimitType.values().associateBy(LimitType::value)
            fun fromInt(type: Int) = map[type]
            // linkedWrappers is not consulted; the device integer alone selects the constant.
            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>
            ): LimitType? = fromInt(deviceValue)

            // This writes back the constant's own value, so SUPPLY_TEMP is stored as 0.
            override fun toDeviceValue(
                value: LimitType,
                linkedWrappers: Map<String, Wrapper>
            ): Int = value.value

            // The choices are all constants in declaration order.
            override fun enumValues(): Array<LimitType> = LimitType.values()
        }

    }
}
