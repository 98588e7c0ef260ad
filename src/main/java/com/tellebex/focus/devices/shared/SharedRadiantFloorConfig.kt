/*
 * Builds the radiant floor settings screen for VAV and thermostat devices. Each device type maps
 * to its own register names, each register is wrapped in a SignedRegisterWrapper, and the wrappers
 * are attached to signed input rows grouped into three sections. Registers whose names both types
 * share are named once; only proportional, cycle time, outside cutoff and calibration differ by
 * type. Any other device type gets only what the base class sets up.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.R
import com.tellebex.focus.focus.TSTDevice
import com.tellebex.focus.focus.VAVDevice
import com.tellebex.focus.table.Section
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

class SharedRadiantFloorConfig : DeviceConfigCategoryFragment() {

    /**
     * The base implementation runs first, and the sections here are appended after anything it
     * adds.
     */
    override fun initializeSections() {
        super.initializeSections()

        // These are declared without values and assigned in each device branch. The else branch
        // returns, so all four are definitely set before use below.
        val proportionalName: String
        val cycleTimeName: String
        val outTempName: String
        val calibrationName: String
        when (device) {
            is VAVDevice -> {
                proportionalName = "RadiantProportional"
                cycleTimeName = "RadiantFloorCycleTime"
                outTempName = "OutsideCutoffTemp"
                calibrationName = "CalibSlabTemp"
            }
            is TSTDevice -> {
                proportionalName = "RadiantProp"
                cycleTimeName = "RadiantCycleTime"
                outTempName = "OutTempRadiantCutoff"
                calibrationName = "CalibrateSlabTemp"

            }
            else -> return
        }

        // These three limit registers and RadiantIntegral have the same name on both device types,
        // so they need no per-type lookup.
        val maxSlabTemperature = SignedRegisterWrapper(device, "MaxSlabTemp")
        val minSlabTemperature = SignedRegisterWrapper(device, "MinSlabTemp")
        val minSlabTemperatureUnoccupied = SignedRegisterWrapper(device, "MinSlabTempUnoc")

        val proportional = SignedRegisterWrapper(device, proportionalName)
        val integral = SignedRegisterWrapper(device, "RadiantIntegral")

        val cycleLength = SignedRegisterWrapper(device, cycleTimeName)
        val outsideCutoffTemperature = SignedRegisterWrapper(device, outTempName)
        val slabTemperatureCalibration = SignedRegisterWrapper(device, calibrationName)

        // The limits section holds the maximum slab temperature, the minimum slab temperature and
        // the unoccupied minimum, each edited as a signed value.
        sections.add(Section(getString(R.string.shared_radiantfloor_limits), arrayOf(
            SignedInputElement {
                it.text = getString(R.string.shared_radiantfloor_limits_maxslabtemperature)
                it.binding = maxSlabTemperature
            },
            SignedInputElement {
                it.text = getString(R.string.shared_radiantfloor_limits_minslabtemperature)
                it.binding = minSlabTemperature
            },
            SignedInputElement {
                it.text = getString(R.string.shared_radiantfloor_limits_minslabtemperatureunoccupied)
                it.binding = minSlabTemperatureUnoccupied
            }
        )))

        // The PI loop section pairs the per-type proportional register with the shared integral
        // register.
        sections.add(Section(getString(R.string.shared_radiantfloor_piloop), arrayOf(
            SignedInputElement {
                it.text = getString(R.string.shared_radiantfloor_piloop_proportional)
                it.binding = proportional
            },
            SignedInputElement {
                it.text = getString(R.string.shared_radiantfloor_piloop_integral)
                it.binding = integral
            }
        )))

        // The setup section binds the three per-type registers. Two of the label keys are nested
        // under the cycle length key even though they bind to different registers.
        sections.add(Section(getString(R.string.shared_radiantfloor_setup), arrayOf(
            SignedInputElement {
                it.text = getString(R.string.shared_radiantfloor_setup_cyclelength)
                it.binding = cycleLength
            },
            SignedInputElement {
                it.text = getString(R.string.shared_radiantfloor_setup_cyclelength_outsidecutofftemperature)
                it.binding = outsideCutoffTemperature
            },
            SignedInputElement {
                it.text = getString(R.string.shared_radiantfloor_setup_cyclelength_slabtemperaturecalibration)
                it.binding = slabTemperatureCalibration
            }
        )))

    }

}
