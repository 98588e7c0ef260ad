/*
 * Builds the display settings screen for an FLX controller. It gathers the device's registers into
 * two pick lists: one of values the display lines can show, and one of outputs that can set the
 * icon color. Each setting register is then bound to a selection element. The display list starts
 * with a "none" entry at 0, then adds active inputs, active outputs, the fixed network registers,
 * math registers and occupancy registers, in that order. Both lists are finished before any
 * wrapper is built, because `+=` on an array makes a new array and the wrappers keep the one they
 * were given.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.FLXDevice
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.ArraySignedRegisterWrapper

class FLXDisplayConfig : DeviceConfigCategoryFragment() {
    override fun initializeSections() {
        super.initializeSections()

        // When the device's accessor is not an FLX accessor, this returns early, so only the
        // sections added by super appear.
        val accessor = DeviceAccessor.fromDevice(device) as? FLXDeviceAccessor ?: return

        // Value 0 means nothing is selected, and every later entry pairs a register number with a
        // label.
        var displayEntries: Array<ArraySignedRegisterWrapper.ArrayEntry> = arrayOf(
            ArraySignedRegisterWrapper.ArrayEntry(0, getString(R.string.generic_none))
        )
        // The color list has its own entry at 0, with a different "none" string from the display
        // list.
        var colorEntries: Array<ArraySignedRegisterWrapper.ArrayEntry> = arrayOf(
            ArraySignedRegisterWrapper.ArrayEntry(0, getString(R.string.generic_none_f))
        )

        // C1000 units list 4 inputs, and other devices use the device's maximum. The cast throws
        // if the device is not an FLXDevice.
        val numInputs = if (accessor.isC1000) {
            4
        } else {
            (device as FLXDevice).MAXIMUM_NUMBER_OF_INPUTS
        }
        for (i in 1..numInputs) {
            var inputRegister: Device.RegisterData? = device.inputRegister("InputValue$i")
            // An input whose mode reads 0 is left out even though its register exists.
            if (inputRegister != null && accessor.inputMode(i, false) == 0) {
                inputRegister = null
            }
            if (inputRegister != null) {
                val entry = ArraySignedRegisterWrapper.ArrayEntry(
                    inputRegister.info.regNumber, accessor.inputName(i))
                displayEntries += entry
            }
        }

        // A C1000 on software below 720 lists 5 outputs. For example, version 719 gives 5 and 720
        // gives the device maximum. This count also bounds the occupancy loop and the color list
        // below.
        val numOutputs = if (device.softwareVersion < 720 && accessor.isC1000) {
            5
        } else {
            (device as FLXDevice).MAXIMUM_NUMBER_OF_OUTPUTS
        }

        for (i in 1..numOutputs) {
            var outputRegister: Device.RegisterData? = device.inputRegister("OutputValue$i")
            // An output whose source type is 0 is left out, in the same way as an input with mode
            // 0.
            if (outputRegister != null && accessor.outputSourceType(i, false) == 0) {
                outputRegister = null
            }
            if (outputRegister != null) {
                val entry = ArraySignedRegisterWrapper.ArrayEntry(
                    outputRegister.info.regNumber, accessor.outputName(i))
                displayEntries += entry
            }
        }

        // Each fixed network register is added only when the device reports it, and a missing one
        // leaves no gap in the list.
        device.inputRegister("ActiveOccupancy")?.let {
            val entry = ArraySignedRegisterWrapper.ArrayEntry(it.info.regNumber,
                getString(R.string.flx_generic_activeoccupancy))
            displayEntries += entry
        }

        device.inputRegister("NetOutsideTemp")?.let {
            val entry = ArraySignedRegisterWrapper.ArrayEntry(it.info.regNumber,
                getString(R.string.flx_generic_netoutsidetemp))
            displayEntries += entry
        }

        device.inputRegister("NetSupplyTemp")?.let {
            val entry = ArraySignedRegisterWrapper.ArrayEntry(it.info.regNumber,
                getString(R.string.flx_generic_netsupplytemp))
            displayEntries += entry
        }

        // Each label is the prefix string followed by the loop index; for example, NetMath2 gets
        // the prefix plus "2".
        for (i in 1..(device as FLXDevice).MAXIMUM_NUMBER_OF_MATH) {
            val inputRegister = device.inputRegister("NetMath$i")
            if (inputRegister != null)
            {
                val entry = ArraySignedRegisterWrapper.ArrayEntry(inputRegister.info.regNumber,
                    getString(R.string.flx_generic_netmath_prefix) + i)
                displayEntries += entry
            }
        }

        // The number of occupancy registers follows numOutputs, and the index is passed into the
        // label's format string.
        for (i in 1..numOutputs) {
            val inputRegister = device.inputRegister("NetOccup$i")
            if (inputRegister != null)
            {
                val entry = ArraySignedRegisterWrapper.ArrayEntry(inputRegister.info.regNumber,
                    String.format(getString(R.string.flx_generic_netoccup), i))
                displayEntries += entry
            }
        }

        device.inputRegister("NetFanStatus")?.let {
            val entry = ArraySignedRegisterWrapper.ArrayEntry(it.info.regNumber,
                getString(R.string.flx_generic_netfanstatus))
            displayEntries += entry
        }

        device.inputRegister("BackupAlertStatus")?.let {
            val entry = ArraySignedRegisterWrapper.ArrayEntry(it.info.regNumber,
                getString(R.string.flx_generic_backupalertstatus))
            displayEntries += entry
        }

        // This call uses the default second argument of outputSourceType, unlike the display loop
        // above, which passes false.
        for (i in 1..numOutputs) {
            if (accessor.outputSourceType(i) == 0) {
                continue
            }

            // An output with no OutputValue register is skipped without adding an entry.
            val register = device.inputRegister("OutputValue$i") ?: continue

            val entry = ArraySignedRegisterWrapper.ArrayEntry(
                register.info.regNumber, accessor.outputName(i))
            colorEntries += entry
        }

        // All four display lines share one entry array, so each line offers the same choices.
        val iconTextData1Register = ArraySignedRegisterWrapper(device, "IconTextData1", displayEntries)
        val iconTextData2Register = ArraySignedRegisterWrapper(device, "IconTextData2", displayEntries)
        val iconTextData3Register = ArraySignedRegisterWrapper(device, "IconTextData3", displayEntries)
        val iconTextData4Register = ArraySignedRegisterWrapper(device, "IconTextData4", displayEntries)

        val iconRedColorConditionRegister = ArraySignedRegisterWrapper(device, "IconRedColorCondition", colorEntries)
        val iconBlueColorConditionRegister = ArraySignedRegisterWrapper(device, "IconBlueColorCondition", colorEntries)

        sections.add(
            Section(getString(R.string.flx_display_general), arrayOf(
                SelectionElement {
                    it.text = getString(R.string.flx_display_general_line1)
                    it.binding = iconTextData1Register
                },
                SelectionElement {
                    it.text = getString(R.string.flx_display_general_line2)
                    it.binding = iconTextData2Register
                },
                SelectionElement {
                    it.text = getString(R.string.flx_display_general_line3)
                    it.binding = iconTextData3Register
                },
                SelectionElement {
                    it.text = getString(R.string.flx_display_general_line4)
                    it.hidden = { device.softwareVersion < 720 }
                    it.binding = iconTextData4Register
                }
            ))
        )

        // Both color conditions choose from the output-only list built above.
        sections.add(
            Section(getString(R.string.flx_display_colors), arrayOf(
                SelectionElement {
                    it.text = getString(R.string.flx_display_colors_redifon)
                    it.binding = iconRedColorConditionRegister
                },
                SelectionElement {
                    it.text = getString(R.string.flx_display_colors_blueifon)
                    it.binding = iconBlueColorConditionRegister
                }
            ))
        )
    }
}
