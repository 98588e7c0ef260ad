/*
 * Builds two calibration sections for the device configuration screen, each made of signed input
 * rows bound to named device registers. The temperature section holds the zone, supply, and
 * setpoint offsets, and the setpoint row is hidden below software version 610. The airflow section
 * holds the airflow offset and correction factor, and its constructor also takes a lambda that
 * tests the "DamperControl" holding register.
 */
package com.tellebex.focus.devices.vav

import com.tellebex.focus.R
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.table.Section
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

class VAVCalibrationConfig : DeviceConfigCategoryFragment() {
    override fun initializeSections() {
        super.initializeSections()
        // A new wrapper is created for each register every time the sections are initialized, and
        // each is tied to its register by name.
        val roomCalibration = SignedRegisterWrapper(device, "ZoneTemperatureOffset")
        val supplyCalibration = SignedRegisterWrapper(device, "SupplyTemperatureOffset")
        val setpointCalibration = SignedRegisterWrapper(device, "SetpointOffset")
        val offsetCalibration = SignedRegisterWrapper(device, "AirflowOffset")
        val correctionFactor = SignedRegisterWrapper(device, "CorrectionFactor")

        sections.add(Section(
            getString(R.string.vav_calibration_temperature),
            SignedInputElement {
                text = getString(R.string.vav_calibration_temperature_roomcalibration)
                binding = roomCalibration
            },
            SignedInputElement {
                text = getString(R.string.vav_calibration_temperature_supplycalibration)
                binding = supplyCalibration
            },
            SignedInputElement {
                text = getString(R.string.vav_calibration_temperature_setpointcalibration)
                // On software version 609 this row is hidden, and from 610 upward it is shown.
                hidden = { device.softwareVersion < 610 }
                binding = setpointCalibration
            }
        ))

        // If the DamperControl register is missing, or its value is not a SignedRegisterValue, the
        // lambda falls back to 0 and so evaluates to false.
        sections.add(Section(
            getString(R.string.vav_calibration_airflow),
            { ((device.holdingRegister("DamperControl")?.value as? SignedRegisterValue)?.value ?: 0) != 0 }, // true only when DamperControl is set to a non-zero value
            SignedInputElement {
                text = getString(R.string.vav_calibration_airflow_offset)
                binding = offsetCalibration
            },
            SignedInputElement {
                text = getString(R.string.vav_calibration_airflow_correctionfactor)
                binding = correctionFactor
            }
        ))
    }
}
