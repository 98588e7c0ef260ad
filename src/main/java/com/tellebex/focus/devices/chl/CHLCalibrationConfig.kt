/*
 * Builds the calibration settings for a CHL device as two sections of signed input rows, each
 * bound to a named device register. The calibration sections are added only when the device's
 * accessor is a CHLDeviceAccessor. Row and section visibility depend on the chiller type and the
 * hardware version.
 */
package com.tellebex.focus.devices.chl

import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.table.Section
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

class CHLCalibrationConfig : DeviceConfigCategoryFragment() {
    override fun initializeSections() {
        // The calibration sections are appended with += after whatever the base call sets up.
        super.initializeSections()
        // The safe cast gives null for any other accessor type, and then no calibration sections
        // are added.
        val accessor = DeviceAccessor.fromDevice(device) as? CHLDeviceAccessor
        if (accessor != null) {
            // Each wrapper is bound to exactly one input element below.
            val supplyTempCalib = SignedRegisterWrapper(device, "SupplyTempCalib")
            val returnTempCalib = SignedRegisterWrapper(device, "ReturnTempCalib")
            val outTempCalib = SignedRegisterWrapper(device, "OutTempCalib")
            val ecwTempCalib = SignedRegisterWrapper(device, "ECWTempCalib")
            val lcwTempCalib = SignedRegisterWrapper(device, "LCWTempCalib")
            val waterPressureCalib = SignedRegisterWrapper(device, "WaterPressureCalib")
            sections += Section(getString(R.string.chl_calibration_temperature),
                    SignedInputElement {
                        it.text = getString(R.string.chl_calibration_temperature_supplywater)
                        it.binding = supplyTempCalib
                    },
                    SignedInputElement {
                        it.text = getString(R.string.chl_calibration_temperature_returnwater)
                        it.binding = returnTempCalib
                    },
                    SignedInputElement {
                        it.text = getString(R.string.chl_calibration_temperature_outsideair)
                        // The hidden rules are lambdas, so they read chillerType when evaluated
                        // rather than once here. With the rule on the next row, exactly one of the
                        // outside-air and entering-condenser rows is visible: type 0 shows
                        // entering condenser water, and any other type, such as 2, shows outside
                        // air.
                        it.hidden = { accessor.chillerType == 0 }
                        it.binding = outTempCalib
                    },
                    SignedInputElement {
                        it.text = getString(R.string.chl_calibration_temperature_enteringcondenserwater)
                        it.hidden = { accessor.chillerType != 0 }
                        it.binding = ecwTempCalib
                    },
                    SignedInputElement {
                        it.text = getString(R.string.chl_calibration_temperature_leavingcondenserwater)
                        // Only shown on hardware version 30 and later
                        it.hidden = { device.hardwareVersion < 30 }
                        it.binding = lcwTempCalib
                    }
            )
            // The lambda hides the whole pressure section on hardware below 30. This is the same
            // threshold as the leaving-condenser row, so version 29 hides both and version 30
            // shows both.
            sections += Section(getString(R.string.chl_calibration_pressure),
                    { device.hardwareVersion < 30 },
                    SignedInputElement {
                        it.text = getString(R.string.chl_calibration_pressure_waterpressure)
                        it.binding = waterPressureCalib
                    }

            )
        }
    }
}
