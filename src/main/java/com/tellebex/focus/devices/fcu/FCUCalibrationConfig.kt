/*
 * Builds one calibration section of signed numeric inputs for temperature-related registers on an
 * FCU device. Each row binds a named device register, through a SignedRegisterWrapper, to an input
 * element. Two more wrappers are never bound to a row and are read only inside visibility lambdas,
 * so their values decide which rows appear.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.R
import com.tellebex.focus.table.Section
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

class FCUCalibrationConfig : DeviceConfigCategoryFragment() {

    override fun initializeSections() {

        // Runs first so the base class prepares the section list before this section is appended
        // to it.
        super.initializeSections()

        val supplyTemperatureCalibration =
            SignedRegisterWrapper(device, "SupTempCalib")

        val outsideTemperatureCalibration =
            SignedRegisterWrapper(device, "OutTempCalib")

        val pipeTemperatureCalibration =
            SignedRegisterWrapper(device, "PipeTempCalib")

        val coldWaterCalibration =
            SignedRegisterWrapper(device, "ColdWaterCalib")

        val zoneTemperatureCalibration =
            SignedRegisterWrapper(device, "ZoneTempCalib")

        val zoneSetpointCalibration =
            SignedRegisterWrapper(device, "ZoneSpCalib")

        // Not bound to any input; only the hidden lambdas below read this value and the display
        // flags.
        val systemType =
            SignedRegisterWrapper(device, "SystemType")

        val fourPipeSensorDisplay =
            SignedRegisterWrapper(device, "FourPipeSensorDisplay")

        sections += Section(
            getString(R.string.shared_calibration_temperature),
            SignedInputElement {
                it.text = getString(R.string.shared_calibration_temperature_supplytemperature)
                it.binding = supplyTemperatureCalibration
            },
            SignedInputElement {
                it.text = getString(R.string.shared_calibration_temperature_outsidetemperature)
                it.binding = outsideTemperatureCalibration
            },
            SignedInputElement {
                it.text = getString(R.string.shared_calibration_temperature_watersupply)
                // The lambda rereads the register each time visibility is checked, so the row
                // stays hidden only while the system type equals 1.
                it.hidden = { systemType.signedValue == 1 }
                it.binding = coldWaterCalibration
            },
            SignedInputElement {
                it.text = getString(R.string.shared_calibration_temperature_hotwater)
                // The row shows only when the system type is nonzero and bit 0 of the display
                // flags is set. For example, flags 3 gives 3 and 1 = 1, so the row shows; flags 2
                // gives 0, so it is hidden.
                it.hidden = { systemType.signedValue == 0 || (fourPipeSensorDisplay.signedValue and 0x01) == 0 }
                it.binding = pipeTemperatureCalibration
            },
            SignedInputElement {
                it.text = getString(R.string.shared_calibration_temperature_coldwater)
                // Same rule but tests bit 1: flags 2 or 3 show this row, and flags 1 hides it.
                it.hidden = { systemType.signedValue == 0 || (fourPipeSensorDisplay.signedValue and 0x02) == 0 }
                it.binding = coldWaterCalibration
            },
            SignedInputElement {
                it.text = getString(R.string.shared_calibration_temperature_zonetemperature)
                it.binding = zoneTemperatureCalibration
            },
            SignedInputElement {
                it.text = getString(R.string.shared_calibration_temperature_zonesetpoint)
                // Visibility depends on the device's hardware version, not on a register; versions
                // below 30 hide the row.
                it.hidden = { device.hardwareVersion < 30 }
                it.binding = zoneSetpointCalibration
            }
        )
    }
}
