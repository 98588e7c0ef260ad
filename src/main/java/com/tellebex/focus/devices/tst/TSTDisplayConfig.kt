/*
 * Adds a user-interface section to the device configuration screen with two selection rows, one
 * bound to the device's "Language" register and one to its "TempUnit" register. Each row's binding
 * is an EnumSignedRegisterWrapper built with an enum companion that implements DeviceMappedEnum,
 * which converts between the raw integer in the register and an enum entry. The temperature-unit
 * row is hidden on devices whose software version is below 730.
 */
package com.tellebex.focus.devices.tst

import androidx.annotation.StringRes
import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

class TSTDisplayConfig : DeviceConfigCategoryFragment() {
    /**
     * Each entry pairs the integer stored in the device register with the string resource used as
     * its label.
     */
    private enum class Language(val value: Int, @StringRes val res: Int) {
        ENGLISH(0x0, R.string.tst_display_e_language_english),
        FRENCH(0x1, R.string.tst_display_e_language_french);
        companion object : DeviceMappedEnum<Language> {
            /**
             * Built once from all entries and keyed by the register value; if two entries ever
             * shared a value, associateBy would keep only the last one.
             */
            private val map = values().associateBy(Language::value)
            fun fromInt(type: Int) = map[type]
            /**
             * A register value with no matching entry, such as 0x2, yields null; linkedWrappers is
             * not consulted.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): Language? = fromInt(deviceValue)
            override fun toDeviceValue(value: Language, linkedWrappers: Map<String, Wrapper>): Int = value.value
            override fun enumValues(): Array<Language> = values()
        }
        /**
         * Resolves the label through MainApplication.resources on every call, so any text
         * conversion of an entry gives its localized name instead of the constant name.
         */
        override fun toString(): String = MainApplication.resources.getString(res)
    }
    private enum class TempUnit(val value: Int, @StringRes val res: Int) {
        CELSIUS(0x0, R.string.tst_display_e_tempunit_celsius),
        FAHRENHEIT(0x1, R.string.tst_display_e_tempunit_fahrenheit);
        companion object : DeviceMappedEnum<TempUnit> {
            private val map = values().associateBy(TempUnit::value)
            fun fromInt(type: Int) = map[type]
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): TempUnit? = fromInt(deviceValue)
            override fun toDeviceValue(value: TempUnit, linkedWrappers: Map<String, Wrapper>): Int = value.value
            override fun enumValues(): Array<TempUnit> = values()
        }
        override fun toString(): String = MainApplication.resources.getString(res)
    }

    override fun initializeSections() {
        // Runs the base setup first, so any sections it adds come before the user-interface
        // section in the list.
        super.initializeSections()
        sections.add(Section(
            getString(R.string.tst_display_userinterface), // Section let user choice UI settings
            SelectionElement {
                text = getString(R.string.tst_display_userinterface_language)
                binding = EnumSignedRegisterWrapper(device, "Language", Language.Companion)
            },
            SelectionElement {
                text = getString(R.string.tst_display_userinterface_tempunit)
                // Re-evaluated against the connected device, so software version 729 hides the
                // unit choice and 730 shows it.
                hidden = { device.softwareVersion < 730 }
                binding = EnumSignedRegisterWrapper(device, "TempUnit", TempUnit.Companion)
            }
        ))
    }
}
