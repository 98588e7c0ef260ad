/*
 * Builds the general setup section for this device's configuration screen, with two selection rows
 * for the alert and datalog language and the temperature units. Each row is bound to an
 * `EnumSignedRegisterWrapper` over a named device register, and the wrapper converts between
 * register integers and enum entries through the enum's companion `DeviceMappedEnum`
 * implementation. Each enum's `toString` returns a localized string resource.
 */
package com.tellebex.focus.devices.nc

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

class NCSetupConfig : DeviceConfigCategoryFragment() {
    /**
     * Register value 0 selects French and 1 selects English, matching the `value` passed to each
     * entry.
     */
    private enum class EmailLanguage(val value: Int, val res: Int) {
        FRENCH(0, R.string.nc_setup_e_emaillanguage_french),
        ENGLISH(1, R.string.nc_setup_e_emaillanguage_english);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<EmailLanguage> {
            // Device value to entry lookup
            private val map = values().associateBy { it.value }

            /**
             * Returns null for any integer with no matching entry, for example 2 or -1, so an
             * out-of-range register reads as no selection.
             */
            fun fromInt(type: Int) = map[type]

            /**
             * The linked wrappers are ignored because the mapping depends only on the raw register
             * value.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): EmailLanguage? =
                fromInt(deviceValue)

            override fun toDeviceValue(value: EmailLanguage, linkedWrappers: Map<String, Wrapper>): Int = value.value

            override fun enumValues(): Array<EmailLanguage> = values()
        }
    }

    /**
     * Register value 0 selects Fahrenheit and 1 selects Celsius; lookup and write-back work the
     * same way as for `EmailLanguage`.
     */
    private enum class EmailUnits(val value: Int, val res: Int) {
        FAHRENHEIT(0, R.string.nc_setup_e_emailunits_fahrenheit),
        CELSIUS(1, R.string.nc_setup_e_emailunits_celsius);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<EmailUnits> {
            // Device value to entry lookup
            private val map = values().associateBy { it.value }

            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): EmailUnits? =
                fromInt(deviceValue)

            override fun toDeviceValue(value: EmailUnits, linkedWrappers: Map<String, Wrapper>): Int = value.value

            override fun enumValues(): Array<EmailUnits> = values()
        }
    }

    override fun initializeSections() {
        super.initializeSections()

        // The register names passed here must match the device's register names, since the
        // wrappers read and write through `device` by name.
        val emailAlertListLanguage = EnumSignedRegisterWrapper(device, "AlertsDatalogLanguage", EmailLanguage)
        val emailAlertListUnits = EnumSignedRegisterWrapper(device, "AlertsDatalogTemperatureUnits", EmailUnits)

        sections += Section(getString(R.string.nc_setup_general),
            SelectionElement {
                it.text = getString(R.string.nc_setup_general_language)
                it.binding = emailAlertListLanguage
            },
            SelectionElement {
                it.text = getString(R.string.nc_setup_general_units)
                it.binding = emailAlertListUnits
            }
        )
    }
}
