/*
 * Builds the temperature calibration page of a device's configuration screen by appending one
 * Section after the base class's own sections. Each row reads or writes a named signed device
 * register. The zone temperature source row converts register AnalogInputMode to and from
 * ZoneTempSource through the companion's DeviceMappedEnum methods. Two rows decide whether they
 * are hidden by reading the DigitalOutSource, AnalogOutSource and RadFloorID registers on each
 * check.
 */
package com.tellebex.focus.devices.tst

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.Device
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

class TSTCalibrationConfig : DeviceConfigCategoryFragment() {
    /**
     * Pairs each raw register value with a string resource, so one constant serves as both the
     * stored number and the label shown in the selection.
     */
    private enum class ZoneTempSource(val value: Int, val res: Int) {
        INTERNAL_SENSOR_ONLY(0, R.string.tst_calibration_e_zonetempsource_internalsensoronly),
        EXTERNAL_SENSOR_ONLY(1, R.string.tst_calibration_e_zonetempsource_externalsensoronly),
        AVERAGE_OF_INTERNAL_AND_EXTERNAL_SENSORS(
            2,
            R.string.tst_calibration_e_zonetempsource_averageofinternalandexternalsensors
        );

        /**
         * The label comes from the application's resources, so the selection list shows localized
         * text rather than the constant name.
         */
        override fun toString(): String {
            return MainApplication.getResources().getString(res)
        }

        companion object : DeviceMappedEnum<ZoneTempSource> {
            /**
             * Built once, keyed by register value; if two constants shared a value, only the last
             * one would stay in the map.
             */
            private val map = values().associateBy { it.value }

            /**
             * A register value with no constant, for example 3, gives null rather than an
             * exception.
             */
            fun fromInt(type: Int): ZoneTempSource? {
                return map[type]
            }

            /**
             * linkedWrappers is ignored, so the conversion depends only on the raw register value.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): ZoneTempSource? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(value: ZoneTempSource, linkedWrappers: Map<String, Wrapper>): Int {
                return value.value
            }

            override fun enumValues(): Array<ZoneTempSource> {
                return ZoneTempSource.values()
            }
        }
    }

    override fun initializeSections() {
        super.initializeSections()
        // Created once and captured by the discharge row's hidden lambda below, so that lambda
        // reads these two wrappers on every check.
        val digitalOutSource = SignedRegisterWrapper(device, "DigitalOutSource")
        val analogOutSource = SignedRegisterWrapper(device, "AnalogOutSource")
        sections.add(
            Section(
                getString(R.string.tst_calibration_temperature),
                SignedInputElement {
                    it.text = getString(R.string.tst_calibration_temperature_roomcalibration)
                    it.binding = SignedRegisterWrapper(device, "RoomTempCalib")
                },
                SelectionElement {
                    it.text = getString(R.string.tst_calibration_temperature_zonetempsource)
                    // Hidden when RadFloorID is not 0 or either output source equals 9; for
                    // example, RadFloorID 0 with DigitalOutSource 9 hides it. These wrappers are
                    // built fresh on every evaluation.
                    it.hidden = {
                        val digitalOutput = SignedRegisterWrapper(device, "DigitalOutSource")
                        val analogOutput = SignedRegisterWrapper(device, "AnalogOutSource")
                        SignedRegisterWrapper(device, "RadFloorID").signedValue !in arrayOf(0) ||
                                digitalOutput.signedValue in arrayOf(9) ||
                                analogOutput.signedValue in arrayOf(9)
                    }
                    // Reads and writes AnalogInputMode as a ZoneTempSource, using the companion
                    // object for the value mapping.
                    it.binding = EnumSignedRegisterWrapper(device, "AnalogInputMode", ZoneTempSource)
                },
                SignedInputElement {
                    it.text = getString(R.string.tst_calibration_temperature_morningwarmupperiod)
                    it.binding = SignedRegisterWrapper(device, "MorningWarmUpTime")
                },
                SignedInputElement {
                    it.text = getString(R.string.tst_calibration_temperature_discharge)
                    // Shown only when at least one output source equals 9. In that case the zone
                    // temperature source row above is always hidden, so the two rows never appear
                    // together.
                    it.hidden = {
                        digitalOutSource.signedValue !in arrayOf(9) &&
                                analogOutSource.signedValue !in arrayOf(9)
                    }
                    it.binding = SignedRegisterWrapper(device, "CalibrateSlabTemp")
                }
            )
        )
    }
}
