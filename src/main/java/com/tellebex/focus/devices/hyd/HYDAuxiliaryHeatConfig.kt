/*
 * Builds the auxiliary-heat settings page of a device configuration fragment. Setting registers
 * are wrapped and bound to rows of a single section. Each row's visibility depends on the
 * HeatpumpSequence holding register and, for the last two rows, on the chosen Condition. The
 * Condition enum converts the Pump3MathSelect register's integer codes to and from selectable,
 * localized choices.
 */
package com.tellebex.focus.devices.hyd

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
import com.tellebex.focus.focus.SignedRegisterValue

class HYDAuxiliaryHeatConfig : DeviceConfigCategoryFragment() {
    /**
     * Each entry pairs the device code with a string resource used as its label; the codes run
     * contiguously from 0 to 5.
     */
    enum class Condition(val value: Int, val res: Int) {
        MATH_1(0x0, R.string.hyd_auxiliaryheat_e_condition_math1),
        MATH_2(0x1, R.string.hyd_auxiliaryheat_e_condition_math2),
        MATH_3(0x2, R.string.hyd_auxiliaryheat_e_condition_math3),
        MATH_4(0x3, R.string.hyd_auxiliaryheat_e_condition_math4),
        MATH_5(0x4, R.string.hyd_auxiliaryheat_e_condition_math5),
        OFF(0x5, R.string.hyd_auxiliaryheat_e_condition_off);

        companion object : DeviceMappedEnum<Condition> {
            /**
             * Built once from values() and keyed by device code, so fromInt returns null for a
             * code outside 0 to 5, for example 7, instead of throwing.
             */
            private val map = values().associate { it.value to it }
            fun fromInt(type: Int) = map[type]
            /**
             * The linked wrappers are ignored in both directions; conversion depends only on the
             * code itself.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>) = fromInt(deviceValue)
            override fun toDeviceValue(value: Condition, linkedWrappers: Map<String, Wrapper>) = value.value
            override fun enumValues() = values()
        }
        /**
         * Returns the localized label, resolved through MainApplication.resources at each call, so
         * a selection row that shows the entry displays text rather than the constant name.
         */
        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }
    }

    override fun initializeSections() {
        // The superclass call runs first, so this section is appended after anything it adds to
        // sections.
        super.initializeSections()
        // Each wrapper is tied to a named register of device; the activation-time wrapper is later
        // bound to two rows.
        val useAuxiliaryHeatOnly = SignedRegisterWrapper(
            device, "UseAuxiliaryHeatOnly"
        )
        val minGeoTemp = SignedRegisterWrapper(
            device, "MinGeoTemp"
        )
        val emergencyHeatActivationTime = SignedRegisterWrapper(
            device, "EmergencyHeatActivationTime"
        )
        val emergencyHeatRunTime = SignedRegisterWrapper(
            device, "EmergencyHeatRunTime"
        )
        val pump3MathSelect = EnumSignedRegisterWrapper(
            device, "Pump3MathSelect", Condition
        )
        val pump3Setpoint = SignedRegisterWrapper(
            device, "Pump3Setpoint"
        )
        // Bound to the duration row at the end of the section.
        val pump3Differential = FakeMinSignedRegisterWrapper(
            device, "Pump3Differential"
        )


        sections.add(Section(
            getString(R.string.hyd_auxiliaryheat_setup),
            SwitchElement {
                text = getString(R.string.hyd_auxiliaryheat_setup_auxiliaryheatonly)
                // The lambda reads the register each time it runs; a missing or non-signed
                // register yields null, null == 5 is false, and the row stays visible. With a
                // sequence of 5, this row and the next two are hidden.
                hidden = { (device.holdingRegister("HeatpumpSequence")?.value as? SignedRegisterValue)?.value == 5 }
                binding = useAuxiliaryHeatOnly },
            SignedInputElement {
                text = getString(R.string.hyd_auxiliaryheat_setup_minimumgeothermaltemperature)
                hidden = { (device.holdingRegister("HeatpumpSequence")?.value as? SignedRegisterValue)?.value == 5 }
                binding = minGeoTemp },
            SignedInputElement {
                text = getString(R.string.hyd_auxiliaryheat_setup_emergencyheatactivationtime)
                hidden = { (device.holdingRegister("HeatpumpSequence")?.value as? SignedRegisterValue)?.value == 5 }
                binding = emergencyHeatActivationTime },
            SignedInputElement {
                text = getString(R.string.hyd_auxiliaryheat_setup_emergencyheatruntime)
                // Hidden for any sequence other than 0, so a sequence of 5 hides it too; a missing
                // register falls through the elvis to false and shows it.
                hidden = { (device.holdingRegister("HeatpumpSequence")?.value as? SignedRegisterValue)?.let { it.value != 0 } ?: false }
                binding = emergencyHeatRunTime },
            // Shares the activation-time register with the row above; only one of the two is shown at a time
            SignedInputElement {
                text = getString(R.string.hyd_auxiliaryheat_setup_usebothwhensetpointnotreachedfor)
                // The inverse of the first three rows' test: shown only for a sequence of 5 or
                // when the register is absent.
                hidden = { (device.holdingRegister("HeatpumpSequence")?.value as? SignedRegisterValue)?.let { it.value != 5 } ?: false }
                binding = emergencyHeatActivationTime },
            SelectionElement {
                text = getString(R.string.hyd_auxiliaryheat_setup_usebothwhencondition)
                hidden = { (device.holdingRegister("HeatpumpSequence")?.value as? SignedRegisterValue)?.let { it.value != 5 } ?: false }
                binding = pump3MathSelect },
            SignedInputElement {
                text = getString(R.string.hyd_auxiliaryheat_setup_usebothwhenvalue)
                // Also hidden when the condition is OFF: with a sequence of 5 and Pump3MathSelect
                // at OFF, the value and duration rows disappear while the condition selector stays
                // visible.
                hidden = { (device.holdingRegister("HeatpumpSequence")?.value as? SignedRegisterValue)?.let { it.value != 5 || pump3MathSelect.enumValue == Condition.OFF } ?: false }
                binding = pump3Setpoint },
            SignedInputElement {
                text = getString(R.string.hyd_auxiliaryheat_setup_usebothwhenduration)
                hidden = { (device.holdingRegister("HeatpumpSequence")?.value as? SignedRegisterValue)?.let { it.value != 5 || pump3MathSelect.enumValue == Condition.OFF } ?: false }
                binding = pump3Differential }
        ))
    }

}
