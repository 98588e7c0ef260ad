/*
 * Builds the humidifier display settings screen as three sections of switch and selection
 * elements, each bound to a named device register through a wrapper. The two private enums supply
 * the choices for the selection elements. Their companions implement DeviceMappedEnum and are
 * handed to EnumSignedRegisterWrapper to decode and encode register values, while toString gives
 * each entry's localized label. initializeSections runs the base setup first and then appends the
 * sections in the order they should appear.
 */
package com.tellebex.focus.devices.hum

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedRegisterWrapper

class HUMDisplayConfig : DeviceConfigCategoryFragment() {
    private enum class HumiditySensorLocation(val value: Int, val res: Int) {
        RETURN_DUCT(0, R.string.hum_display_e_humiditysensorlocation_returnduct),
        IN_ZONE(1, R.string.hum_display_e_humiditysensorlocation_inzone);

        override fun toString(): String {
            return MainApplication.getResources().getString(res)
        }

        companion object : DeviceMappedEnum<HumiditySensorLocation> {
            /**
             * Keyed by the enum's own value, so fromInt returns null for any integer other than 0
             * or 1.
             */
            private val map = values().associateBy(HumiditySensorLocation::value)
            fun fromInt(type: Int) = map[type]

            /**
             * @param linkedWrappers linked wrappers needed to decode and encode
             */
            // The device encodes the location inversely to the enum's own values.
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: kotlin.collections.Map<String, Wrapper>) = when (deviceValue) {
                // Device decoding does not go through fromInt, because the register inverts the
                // enum values: a register value of 1 yields RETURN_DUCT, whose own value is 0. Any
                // other register value yields null.
                0 -> IN_ZONE
                1 -> RETURN_DUCT
                else -> null
            }

            /**
             * @param linkedWrappers linked wrappers needed to decode and encode
             */
            override fun toDeviceValue(value: HumiditySensorLocation, linkedWrappers: kotlin.collections.Map<String, Wrapper>) = when (value) {
                // Exact inverse of fromDeviceValue, so decoding and then re-encoding returns the
                // same register value. Using value.value here would write the wrong location.
                RETURN_DUCT -> 1
                IN_ZONE -> 0
            }

            override fun enumValues(): Array<HumiditySensorLocation> = HumiditySensorLocation.values()
        }
    }

    private enum class MeansOfHumidification(val value: Int, val res: Int) {
        HUMIDIFIER(0, R.string.hum_display_e_meansofhumidification_humidifier),
        VALVE(1, R.string.hum_display_e_meansofhumidification_valve);

        override fun toString(): String {
            return MainApplication.getResources().getString(res)
        }

        companion object : DeviceMappedEnum<MeansOfHumidification> {
            private val map = values().associateBy(MeansOfHumidification::value)
            /**
             * Here the register matches the enum values directly, so fromDeviceValue reuses this
             * lookup: 0 is HUMIDIFIER, 1 is VALVE, anything else is null.
             */
            fun fromInt(type: Int) = map[type]

            /**
             * @param linkedWrappers linked wrappers needed to decode and encode
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: kotlin.collections.Map<String, Wrapper>) = fromInt(deviceValue)

            /**
             * @param linkedWrappers linked wrappers needed to decode and encode
             */
            override fun toDeviceValue(value: MeansOfHumidification, linkedWrappers: kotlin.collections.Map<String, Wrapper>) = value.value

            override fun enumValues(): Array<MeansOfHumidification> = MeansOfHumidification.values()
        }
    }

    override fun initializeSections() {
        // The base setup runs before these sections are appended to the inherited sections list.
        super.initializeSections()

        val sensorsSection = Section(
                getString(R.string.hum_display_sensors),
                SwitchElement {
                    it.text = getString(R.string.hum_display_sensors_showoutsidetemperaturesensor)
                    it.binding = SignedRegisterWrapper(device, "DisplayOutTemp")
                },
                SelectionElement {
                    it.text = getString(R.string.hum_display_sensors_mainhumiditysensorlocation)
                    // Bound to DisplayRetHumSensor, which stores the location in the inverted
                    // encoding handled by the HumiditySensorLocation companion.
                    it.binding = EnumSignedRegisterWrapper(device, "DisplayRetHumSensor", HumiditySensorLocation)
                }
        )
        // Sections show in the order they are added: sensors, then fan, then humidifier.
        sections.add(sensorsSection)

        val fanSection = Section(
                getString(R.string.hum_display_fan),
                SwitchElement {
                    it.text = getString(R.string.hum_display_fan_showfan)
                    it.binding = SignedRegisterWrapper(device, "DisplayFanProof")
                }
        )
        sections.add(fanSection)

        val humidifierSection = Section(
                getString(R.string.hum_display_humidifier),
                SelectionElement {
                    it.text = getString(R.string.hum_display_humidifier_meansofhumidification)
                    // Bound to DisplayShowValve, which is read and written with the same integers
                    // as the enum values, so 1 means VALVE.
                    it.binding = EnumSignedRegisterWrapper(device, "DisplayShowValve", MeansOfHumidification)
                }
        )
        sections.add(humidifierSection)
    }
}
