package com.tellebex.focus.devices.vav

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedRegisterWrapper

/**
 * This is a class for the configuration category of a VAV device.
 */
class VAVDisplayConfig : DeviceConfigCategoryFragment() {

    override fun initializeSections() {
        // Base setup runs first, then this category appends its sections.
        super.initializeSections()

        // Build bindings for each input
        val showSupplyTemperatureSensor = SignedRegisterWrapper(device, "ShowSupplySensor")

        // Build bindings for baseboard output
        val vc1000Mode = EnumSignedRegisterWrapper<VAVDisplayConfig.ConnectedOutputVC1000>(device, "BaseboardOut", ConnectedOutputVC1000)
        // Both wrappers read and write the same "BaseboardOut" register. They differ only in how
        // the raw value is translated, and only one is bound.
        val vc2000Mode = EnumSignedRegisterWrapper<VAVDisplayConfig.ConnectedOutputVC2000>(device, "BaseboardOut", ConnectedOutputVC2000)
        val baseboardMode = DeviceAccessor.fromDevice(device).let {
            // Light VC1000 and VC2000 models use the VC2000 value set. Any other accessor,
            // including one that is not a VAVDeviceAccessor, falls back to the VC1000 set.
            if (it is VAVDeviceAccessor && (it.isLightVC1000 || it.isVC2000)) {
                vc2000Mode
            } else {
                vc1000Mode
            }
        }

        sections.add(Section(getString(R.string.vav_display_sensors), SwitchElement {
            it.text = getString(R.string.vav_display_sensors_showsupplytemperaturesensor)
            it.binding = showSupplyTemperatureSensor
        }))
        // The selection lists the options of whichever enum was chosen above, so the available
        // choices depend on the device model.
        sections.add(Section(getString(R.string.vav_display_baseboard), SelectionElement {
            it.text = getString(R.string.vav_display_baseboard_outputconnectedtobaseboard)
            it.binding = baseboardMode
        }))
    }

    /**
     * Represents an state for the baseboard output VC1000.
     *
     * @property[value] The value of the status as represented in the device.
     * @property[res] The resource ID for the string that represents this enum.
     */
    private enum class ConnectedOutputVC1000(val value: Int, val res: Int) {

        /**
         * The baseboard output is not connected to any output.
         */
        NONE(0, R.string.vav_display_e_connectedoutput_none),

        /**
         * The baseboard output is connected to output 1.
         */
        OUTPUT_1(1, R.string.vav_display_e_connectedoutput_output1),

        /**
         * The baseboard output is connected to output 2.
         */
        OUTPUT_2(2, R.string.vav_display_e_connectedoutput_output2),

        /**
         * The baseboard output is connected to output 3.
         */
        OUTPUT_3(3, R.string.vav_display_e_connectedoutput_output3),

        /**
         * The baseboard output is connected to output 4.
         */
        OUTPUT_4(4, R.string.vav_display_e_connectedoutput_output4),

        /**
         * The baseboard output is connected to output 5.
         */
        OUTPUT_5(5, R.string.vav_display_e_connectedoutput_output5);

        /**
         * @suppress
         * @return The string that represents this status.
         */
        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        /**
         * For VC1000 the device value equals the enum's value field, so decoding is a direct map
         * lookup.
         */
        companion object : DeviceMappedEnum<ConnectedOutputVC1000> {

            /**
             * The map that links integer value to enum state.
             */
            private val map = values().associateBy(ConnectedOutputVC1000::value)

            /**
             * Converts a [type] as an integer to its ConnectedOutputVC1000 representation.
             *
             * @return [type] as a ConnectedOutputVC1000.
             */
            fun fromInt(type: Int): ConnectedOutputVC1000? {
                // Any value outside 0..5 yields null.
                return map[type]
            }

            /**
             * @suppress
             * @return The enum value corresponding to the device value.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): ConnectedOutputVC1000? {
                // Raw device values outside 0..5 decode to null rather than a default.
                return fromInt(deviceValue)
            }

            /**
             * @suppress
             * @return The device value corresponding to the enum value.
             */
            override fun toDeviceValue(value: ConnectedOutputVC1000, linkedWrappers: Map<String, Wrapper>): Int {
                return value.value.toInt()
            }

            /**
             * @suppress
             * @return The values of this enum.
             */
            override fun enumValues(): Array<ConnectedOutputVC1000> {
                // values() returns the constants in declaration order.
                return values()
            }
        }
    }

    /**
     * Represents an state for the baseboard output VC2000.
     *
     * @property[value] The value of the status as represented in the device.
     * @property[res] The resource ID for the string that represents this enum.
     */
    private enum class ConnectedOutputVC2000(val value: Int, val res: Int) {

        /**
         * The baseboard output is not connected to any output.
         */
        NONE(0, R.string.wlc_outputs_e_modifier_none),

        /**
         * The baseboard output is connected to the digital output.
         */
        DIGITAL_OUTPUT(1, R.string.vav_display_e_connectedoutput_digitaloutput),

        /**
         * The baseboard output is connected to the analog output.
         */
        ANALOG_OUTPUT(2, R.string.vav_display_e_connectedoutput_analogoutput);

        /**
         * @suppress
         * @return The string that represents this status.
         */
        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        /**
         * For VC2000 the device encoding is not the enum's value field, so translation is written
         * out explicitly below.
         */
        companion object : DeviceMappedEnum<ConnectedOutputVC2000> {

            /**
             * The map that links integer value to enum state.
             */
            private val map = ConnectedOutputVC2000.values().associateBy(ConnectedOutputVC2000::value)

            /**
             * Converts a [type] as an integer to its ConnectedOutputVC2000 representation.
             *
             * @return [type] as a ConnectedOutputVC2000.
             */
            fun fromInt(type: Int): ConnectedOutputVC2000? {
                // This looks up the value field (0, 1, 2), not the raw register value. For
                // example, a device value of 4 gives null here but DIGITAL_OUTPUT from
                // fromDeviceValue.
                return map[type]
            }

            /**
             * @suppress
             * @return The enum value corresponding to the device value.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): ConnectedOutputVC2000? {
                // The register stores 0, 4 or 5. Any other raw value, including 1 and 2, decodes
                // to null.
                return when (deviceValue) {
                    0 -> NONE
                    4 -> DIGITAL_OUTPUT
                    5 -> ANALOG_OUTPUT
                    else -> null
                }
            }

            /**
             * @suppress
             * @return The device value corresponding to the enum value.
             */
            override fun toDeviceValue(value: ConnectedOutputVC2000, linkedWrappers: Map<String, Wrapper>): Int {
                // This must mirror fromDeviceValue so that a write followed by a read returns the
                // same constant. The exhaustive when forces a case for any new constant.
                return when (value) {
                    NONE -> {
                        0
                    }
                    DIGITAL_OUTPUT -> {
                        4
                    }
                    ANALOG_OUTPUT -> {
                        5
                    }
                }
            }

            /**
             * @suppress
             * @return The values of this enum.
             */
            override fun enumValues(): Array<ConnectedOutputVC2000> {
                // values() returns the constants in declaration order.
                return values()
            }
        }
    }

}
