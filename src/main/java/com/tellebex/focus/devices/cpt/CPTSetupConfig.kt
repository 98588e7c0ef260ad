/*
 * Builds a device settings screen for refrigerant pressure, power supply and siren alarms, where
 * each input element is bound to a named device register through a wrapper. Two enums turn device
 * integers into localized choices, and their DeviceMappedEnum companions give the enum wrappers
 * conversion in both directions. The number-of-units wrapper is created once and shared: the
 * selection element writes it, and the hidden lambdas of the second-unit elements read its
 * enumValue. initializeSections calls super first and then appends three sections to sections.
 */
package com.tellebex.focus.devices.cpt

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.Register
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.StringInputElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.DividedSignedRegisterWrapper
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.StringRegisterWrapper

class CPTSetupConfig: DeviceConfigCategoryFragment() {
    /**
     * Device value 0 means one monitored unit and 1 means two; toString supplies the localized
     * label that the selection element shows.
     */
    enum class NumberOfACUnits(val value: Int, val res: Int) {
        ONE(0, R.string.cpt_setup_e_numberofacunits_1),
        TWO(1, R.string.cpt_setup_e_numberofacunits_2);

        override fun toString(): String = MainApplication.resources.getString(res)

        companion object: DeviceMappedEnum<NumberOfACUnits> {
            // Lookup table keyed by device integer, so fromInt returns null for any value other
            // than 0 or 1 (for example 2), and fromDeviceValue then yields null instead of
            // throwing.
            private val map = values().associateBy(NumberOfACUnits::value)
            fun fromInt(type: Int) = map[type]
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>) = fromInt(deviceValue)
            override fun toDeviceValue(value: NumberOfACUnits, linkedWrappers: Map<String, Wrapper>) = value.value
            override fun enumValues(): Array<NumberOfACUnits> = values()
        }
    }
    /**
     * Private because only the two pressure-range selections below use it; device value 0 is the
     * 0–500 range and 1 the 0–750 range.
     */
    private enum class PressureRange(val value: Int, val res: Int) {
        PSI_0_500(0, R.string.cpt_setup_e_pressurerange_0to500),
        PSI_0_750(1, R.string.cpt_setup_e_pressurerange_0to750);

        override fun toString(): String = MainApplication.resources.getString(res)

        companion object: DeviceMappedEnum<PressureRange> {
            // Works like the table above: an unknown device value maps to null.
            private val map = values().associateBy(PressureRange::value)
            fun fromInt(type: Int) = map[type]
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>) = fromInt(deviceValue)
            override fun toDeviceValue(value: PressureRange, linkedWrappers: Map<String, Wrapper>) = value.value
            override fun enumValues(): Array<PressureRange> = values()
        }
    }

    override fun initializeSections() {
        super.initializeSections()

        // Kept in a local variable because the selection below and the four hidden lambdas must
        // share this one instance, so that the lambdas read the value bound to the selection.
        val numberOfACUnits = EnumSignedRegisterWrapper(device, "NumberOfACUnitsMonitored", NumberOfACUnits)

        // Second-unit settings are only shown when two units are monitored
        sections.add(Section(getString(R.string.cpt_setup_refrigerantpressurealarm),
            SelectionElement {
                it.text = getString(R.string.cpt_setup_refrigerantpressurealarm_numberofacunits)
                it.binding = numberOfACUnits
            },
            StringInputElement {
                it.text = getString(R.string.cpt_setup_refrigerantpressurealarm_unit1name)
                it.binding = StringRegisterWrapper(device, "Unit1Name")
            },
            SignedInputElement {
                it.text = getString(R.string.cpt_setup_refrigerantpressurealarm_unit1setpoint)
                it.binding = SignedRegisterWrapper(device, "RefrigerantPressureSetpoint1stUnit")
            },
            SelectionElement {
                it.text = getString(R.string.cpt_setup_refrigerantpressurealarm_unit1range)
                it.binding = EnumSignedRegisterWrapper(device, "PressRange1stUnit", PressureRange)
            },
            SignedInputElement {
                it.text = getString(R.string.cpt_setup_refrigerantpressurealarm_unit1calibration)
                it.binding = SignedRegisterWrapper(device, "PressureOffset1stUnit")
            },
            StringInputElement {
                it.text = getString(R.string.cpt_setup_refrigerantpressurealarm_unit2name)
                it.binding = StringRegisterWrapper(device, "Unit2Name")
                // Hidden is a lambda rather than a fixed flag, so it is checked against the
                // current enumValue; when that value is null (not yet known, or an unmapped device
                // value) it is not TWO, so the second-unit fields stay hidden.
                it.hidden = { numberOfACUnits.enumValue != NumberOfACUnits.TWO }
            },
            SignedInputElement {
                it.text = getString(R.string.cpt_setup_refrigerantpressurealarm_unit2setpoint)
                it.binding = SignedRegisterWrapper(device, "RefrigerantPressureSetpoint2ndUnit")
                it.hidden = { numberOfACUnits.enumValue != NumberOfACUnits.TWO }
            },
            SelectionElement {
                it.text = getString(R.string.cpt_setup_refrigerantpressurealarm_unit2range)
                it.binding = EnumSignedRegisterWrapper(device, "PressRange2ndUnit", PressureRange)
                it.hidden = { numberOfACUnits.enumValue != NumberOfACUnits.TWO }
            },
            SignedInputElement {
                it.text = getString(R.string.cpt_setup_refrigerantpressurealarm_unit2calibration)
                it.binding = SignedRegisterWrapper(device, "PressureOffset2ndUnit")
                it.hidden = { numberOfACUnits.enumValue != NumberOfACUnits.TWO }
            },
            SignedInputElement {
                // This delay covers the refrigerant alarm only; the power supply section reuses
                // the same label string but binds its own register.
                it.text = getString(R.string.cpt_setup_alarm_alarmdelay)
                it.binding = SignedRegisterWrapper(device, "RefrigerantAlarmDelay")
            }
        ))
        sections.add(Section(getString(R.string.cpt_setup_powersupplyalarm),
            SignedInputElement {
                it.text = getString(R.string.cpt_setup_alarm_alarmdelay)
                it.binding = SignedRegisterWrapper(device, "PowerAlarmDelay")
            }
        ))
        sections.add(Section(getString(R.string.cpt_setup_siren),
            SignedInputElement {
                it.text = getString(R.string.cpt_setup_siren_sirendelay)
                // Unlike the other inputs, this one is bound through a divided wrapper built with
                // the divisor 60 and seconds as the unit, so any scaling between the register and
                // the shown value happens inside that wrapper.
                it.binding = DividedSignedRegisterWrapper(device, "SirenDelay", 60, Register.Units.SEC)
            }
        ))
    }
}
