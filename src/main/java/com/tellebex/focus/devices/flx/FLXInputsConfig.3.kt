package com.tellebex.focus.devices.flx

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.Device
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.DeviceMappedEnum

class FLXInputsConfig : DeviceConfigCategoryFragment() {
    //#region Enums
    private enum class InputModePre720(val value: Int, val res: Int) {
        NO_INPUT_MODE(0, R.string.flx_inputs_e_inputmode_noinputmode),
        TEMPERATURE(1, R.string.flx_inputs_e_inputmode_temperature),
        CONTACT(2, R.string.flx_inputs_e_inputmode_contact),
        PRESSURE_INH2O(3, R.string.flx_inputs_e_inputmode_pressureinh2o),
        PRESSURE_PSI(4, R.string.flx_inputs_e_inputmode_pressurepsi),
        GAS(5, R.string.flx_inputs_e_inputmode_gas),
        HUMIDITY(6, R.string.flx_inputs_e_inputmode_humidity);

        companion object : DeviceMappedEnum<InputModePre720> {
            /**
             * Keyed by the enum's own value, not the device value, so fromInt(5) gives
             * THERM_10K_TYPE3 in the signal enums but nothing useful for device-encoded input
             * modes.
             */
            private val map = InputModePre720.values().associateBy(InputModePre720::value)
            fun fromInt(type: Int) = map[type]

            // The device encodes these modes with values that differ from the enum's own values
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?): InputModePre720 {
                // Device values 3 and 4, and any unknown value, read back as NO_INPUT_MODE rather
                // than null. So an unexpected value is shown as "no input" instead of failing.
                return when (deviceValue) {
                    1 -> TEMPERATURE
                    2 -> CONTACT
                    5 -> PRESSURE_INH2O
                    6 -> PRESSURE_PSI
                    7 -> GAS
                    8 -> HUMIDITY
                    else -> NO_INPUT_MODE
                }
            }

            override fun toDeviceValue(value: InputModePre720, linkedWrappers: Map<String, Wrapper>?): Int {
                // An exhaustive when over the enum, so adding a constant fails to compile until a
                // device value is assigned here.
                return when (value) {
                    NO_INPUT_MODE -> 0
                    TEMPERATURE -> 1
                    CONTACT -> 2
                    // Device values skip 3 and 4, so PRESSURE_INH2O (enum value 3) is written as
                    // 5. This must stay the exact inverse of fromDeviceValue above.
                    PRESSURE_INH2O -> 5
                    PRESSURE_PSI -> 6
                    GAS -> 7
                    HUMIDITY -> 8
                }
            }

            override fun enumValues(): Array<InputModePre720> = InputModePre720.values()
        }

        /**
         * The display label is looked up from app resources on each call, so it follows the
         * current locale.
         */
        override fun toString(): String {
            return MainApplication.getResources().getString(res)
        }
    }

    private enum class DigitalInputMode(val value: Int, val res: Int) {
        NO_DIGITAL_INPUT_MODE(0, R.string.flx_inputs_e_inputmode_noinputmode),
        CONTACT(1, R.string.flx_inputs_e_inputmode_contact);

        companion object : DeviceMappedEnum<DigitalInputMode> {
            private val map = DigitalInputMode.values().associateBy(DigitalInputMode::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?): DigitalInputMode {
                // Only device value 2 means CONTACT. Any other value, including 1 (CONTACT's own
                // enum value), reads as NO_DIGITAL_INPUT_MODE.
                return if (deviceValue != 2) {
                    NO_DIGITAL_INPUT_MODE
                } else {
                    CONTACT
                }
            }

            override fun toDeviceValue(value: DigitalInputMode, linkedWrappers: Map<String, Wrapper>?): Int {
                return when (value) {
                    NO_DIGITAL_INPUT_MODE -> 0
                    // Written as 2, not the enum's value 1, to match what fromDeviceValue accepts.
                    CONTACT -> 2
                }
            }

            override fun enumValues(): Array<DigitalInputMode> = DigitalInputMode.values()
        }

        override fun toString(): String {
            return MainApplication.getResources().getString(res)
        }
    }

    private enum class ContactDisplayText(val value: Int, val res: Int) {
        CLOSED(0, R.string.flx_inputs_e_contactdisplaytext_closed),
        ON(1, R.string.flx_inputs_e_contactdisplaytext_on),
        OFF(2, R.string.flx_inputs_e_contactdisplaytext_off),
        YES(3, R.string.flx_inputs_e_contactdisplaytext_yes),
        NO(4, R.string.flx_inputs_e_contactdisplaytext_no);

        companion object : DeviceMappedEnum<ContactDisplayText> {
            private val map = ContactDisplayText.values().associateBy(ContactDisplayText::value)
            fun fromInt(type: Int) = map[type]

            /**
             * Device values are the enum values. A value outside 0..4 yields null instead of a
             * default.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?): ContactDisplayText? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(value: ContactDisplayText, linkedWrappers: Map<String, Wrapper>?): Int {
                return value.value
            }

            override fun enumValues(): Array<ContactDisplayText> = ContactDisplayText.values()
        }

        override fun toString(): String {
            return MainApplication.getResources().getString(res)
        }
    }

    /**
     * The same values as AnalogInputSignalType, but THERM_10K_TYPE3 stays selectable here.
     */
    private enum class AnalogInputSignalTypeForTemperature(val value: Int, val res: Int) {
        VDC_0_5(0, R.string.flx_inputs_e_analoginputsignaltype_0to5vdc),
        VDC_1_5(1, R.string.flx_inputs_e_analoginputsignaltype_1to5vdc),
        MA_4_20(2, R.string.flx_inputs_e_analoginputsignaltype_4to20ma),
        VDC_05_45(3, R.string.flx_inputs_e_analoginputsignaltype_0p5to4p5vdc),
        MA_0_20(4, R.string.flx_inputs_e_analoginputsignaltype_0to20ma),
        THERM_10K_TYPE3(5, R.string.flx_inputs_e_analoginputsignaltype_therm10ktype3),
        SETPOINT_PL_RS(6, R.string.flx_inputs_e_analoginputsignaltype_setpointplrs),
        VDC_0_10(7, R.string.flx_inputs_e_analoginputsignaltype_0to10vdc);

        companion object : DeviceMappedEnum<AnalogInputSignalTypeForTemperature> {
            private val map = AnalogInputSignalTypeForTemperature.values().associateBy(AnalogInputSignalTypeForTemperature::value)
            fun fromInt(type: Int) = map[type]

            /**
             * Device values are the enum values. A value outside 0..7 yields null.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?): AnalogInputSignalTypeForTemperature? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(value: AnalogInputSignalTypeForTemperature, linkedWrappers: Map<String, Wrapper>?): Int {
                return value.value
            }

            override fun isValid(element: AnalogInputSignalTypeForTemperature, device: Device): Boolean {
                // Checks run in order, and any failing one hides the choice. Below version 720
                // only values 0..3 are offered, so 4 and up are hidden. Below 740 values 6 and 7
                // are also hidden. For example, at version 730, THERM_10K_TYPE3 (5) is shown and
                // SETPOINT_PL_RS (6) is not.
                if (device.softwareVersion < 720 && element.value > VDC_05_45.value) return false
                if (device.softwareVersion < 740 && element.value > THERM_10K_TYPE3.value) return false
                // VDC_0_10 needs hardware version 0x19 exactly, on top of the software version
                // checks above.
                if (device.hardwareVersion != 0x19 && element == VDC_0_10) return false
                return true
            }

            override fun enumValues(): Array<AnalogInputSignalTypeForTemperature> = AnalogInputSignalTypeForTemperature.values()
        }

        override fun toString(): String {
            return MainApplication.getResources().getString(res)
        }
    }

    private enum class AnalogInputSignalType(val value: Int, val res: Int) {
        VDC_0_5(0, R.string.flx_inputs_e_analoginputsignaltype_0to5vdc),
        VDC_1_5(1, R.string.flx_inputs_e_analoginputsignaltype_1to5vdc),
        MA_4_20(2, R.string.flx_inputs_e_analoginputsignaltype_4to20ma),
        VDC_05_45(3, R.string.flx_inputs_e_analoginputsignaltype_0p5to4p5vdc),
        MA_0_20(4, R.string.flx_inputs_e_analoginputsignaltype_0to20ma),
        THERM_10K_TYPE3(5, R.string.flx_inputs_e_analoginputsignaltype_therm10ktype3),
        SETPOINT_PL_RS(6, R.string.flx_inputs_e_analoginputsignaltype_setpointplrs),
        VDC_0_10(7, R.string.flx_inputs_e_analoginputsignaltype_0to10vdc);

        companion object : DeviceMappedEnum<AnalogInputSignalType> {
            private val map = AnalogInputSignalType.values().associateBy(AnalogInputSignalType::value)
            fun fromInt(type: Int) = map[type]

            /**
             * Device values are the enum values. A value outside 0..7 yields null.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?): AnalogInputSignalType? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(value: AnalogInputSignalType, linkedWrappers: Map<String, Wrapper>?): Int {
                return value.value
            }

            override fun isValid(element: AnalogInputSignalType, device: Device): Boolean {
                if (device.softwareVersion < 720 && element.value > VDC_05_45.value) return false
                if (device.softwareVersion < 740 && element.value > THERM_10K_TYPE3.value) return false
                // THERM_10K_TYPE3 is never valid here, whatever the version. This is the only rule
                // that differs from AnalogInputSignalTypeForTemperature.
                if (element == THERM_10K_TYPE3) return false
                if (device.hardwareVersion != 0x19 && element == VDC_0_10) return false
                return true
            }

            override fun enumValues(): Array<AnalogInputSignalType> = AnalogInputSignalType.values()
        }

        override fun toString(): String {
            return MainApplication.getResources().getString(res)
        }
    }

    private enum class ContactMode(val value: Int, val res: Int) {
        DEFAULT(0, R.string.flx_inputs_e_contactmode_default),
        HOLD(1, R.string.flx_inputs_e_contactmode_hold),
        TOGGLE(2, R.string.flx_inputs_e_contactmode_toggle);

        companion object : DeviceMappedEnum<ContactMode> {
            private val map = ContactMode.values().associateBy(ContactMode::value)
            fun fromInt(type: Int) = map[type]

            /**
             * Device values are the enum values. A value outside 0..2 yields null.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?): ContactMode? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(value: ContactMode, linkedWrappers: Map<String, Wrapper>?): Int {
                return value.value
            }

            override fun enumValues(): Array<ContactMode> = ContactMode.values()
        }

        override fun toString(): String {
            return MainApplication.getResources().getString(res)
        }
    }
}
