/*
 * Presents a modal table of switches, one per pump or boiler output whose timers can be cleared,
 * and writes the chosen clears to the device selected by the navigation argument. Each switch
 * writes to a BoolWrapper. onSave reads the wrappers, sets a holding register to 1 for each
 * selected output, collects those register names and sends them in one write through the default
 * connector. The caller's completion receives true on success, or false once the user dismisses
 * the error dialog.
 */
package com.tellebex.focus.ui.fragments

import androidx.appcompat.app.AlertDialog
import com.tellebex.focus.R
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.singletons.ProjectManager
import com.tellebex.focus.table.BoolWrapper
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.table.TableFragment

class BLRClearTimersFragment : TableFragment() {
    init {
        modal = true
    }

    /**
     * Assigned only when ProjectManager finds a device at the argument address, and read by the
     * hidden lambdas and onSave, so those must not run before that lookup succeeds.
     */
    lateinit var device: Device
    /**
     * Each wrapper holds one switch's on/off state. pumpDO5, pumpAO1, boilerDO1 and boilerDO2 are
     * each bound to two rows, of which only one is visible for a given hardware version.
     */
    private val leadPump: BoolWrapper = BoolWrapper()
    private val pumpDO5: BoolWrapper = BoolWrapper()
    private val pumpAO1: BoolWrapper = BoolWrapper()
    private val leadBoiler: BoolWrapper = BoolWrapper()
    private val boilerDO1: BoolWrapper = BoolWrapper()
    private val boilerDO2: BoolWrapper = BoolWrapper()
    private val boilerDO3: BoolWrapper = BoolWrapper()
    private val boilerDO4: BoolWrapper = BoolWrapper()

    override fun initializeWrappers() {
        super.initializeWrappers()
        // Falls back to address 0 when the fragment was opened without arguments.
        val deviceAddress = arguments?.let { BLRClearTimersFragmentArgs.fromBundle(it).deviceAddress } ?: 0
        ProjectManager.deviceAtAddress(deviceAddress)?.let { device = it }
    }

    override fun initializeSections() {
        // Example: with hardwareVersion 29, the pump1do1, pump2do2, boiler1do3 and boiler2do4 rows
        // show, and the boiler3do3 and boiler4do4 rows are hidden. With 30, the pump1do5,
        // pump2ao1, boiler1do1, boiler2do2, boiler3do3 and boiler4do4 rows show.
        super.initializeSections()
        // Which outputs are listed depends on the device's hardware version
        sections.add(Section("", arrayOf(
            SwitchElement { text = getString(R.string.blrcleartimers_general_leadpump); binding = leadPump },
            SwitchElement { text = getString(R.string.blrcleartimers_general_pump1do5); hidden =  { device.hardwareVersion < 30 }; binding = pumpDO5 },
            SwitchElement { text = getString(R.string.blrcleartimers_general_pump1do1); hidden =  { device.hardwareVersion >= 30 }; binding = pumpDO5 },
            SwitchElement { text = getString(R.string.blrcleartimers_general_pump2ao1); hidden =  { device.hardwareVersion < 30 }; binding = pumpAO1 },
            SwitchElement { text = getString(R.string.blrcleartimers_general_pump2do2); hidden =  { device.hardwareVersion >= 30 }; binding = pumpAO1 },
            SwitchElement { text = getString(R.string.blrcleartimers_general_leadboiler); binding = leadBoiler },
            SwitchElement { text = getString(R.string.blrcleartimers_general_boiler1do1); hidden =  { device.hardwareVersion < 30 }; binding = boilerDO1 },
            SwitchElement { text = getString(R.string.blrcleartimers_general_boiler1do3); hidden =  { device.hardwareVersion >= 30 }; binding = boilerDO1 },
            SwitchElement { text = getString(R.string.blrcleartimers_general_boiler2do2); hidden =  { device.hardwareVersion < 30 }; binding = boilerDO2 },
            SwitchElement { text = getString(R.string.blrcleartimers_general_boiler2do4); hidden =  { device.hardwareVersion >= 30 }; binding = boilerDO2 },
            SwitchElement { text = getString(R.string.blrcleartimers_general_boiler3do3); hidden =  { device.hardwareVersion < 30 }; binding = boilerDO3 },
            SwitchElement { text = getString(R.string.blrcleartimers_general_boiler4do4); hidden =  { device.hardwareVersion < 30 }; binding = boilerDO4 },
        )))
    }

    override fun onSave(completion: (Boolean, Any?) -> Unit) {
        // Names of the registers set below, in switch order; only these are passed to the write.
        var toWrite: Array<String> = arrayOf()
        if (leadPump.boolValue) {
            // The value is staged on the device object first, and the name is then listed so that
            // writeHoldingRegisters sends it.
            device.setHoldingRegister("ClearLeadPumpTimers", SignedRegisterValue(1))
            toWrite += "ClearLeadPumpTimers"
        }
        if (pumpDO5.boolValue) {
            device.setHoldingRegister("ClearPumpDO5Timers", SignedRegisterValue(1))
            toWrite += "ClearPumpDO5Timers"
        }
        if (pumpAO1.boolValue) {
            device.setHoldingRegister("ClearPumpAO1Timers", SignedRegisterValue(1))
            toWrite += "ClearPumpAO1Timers"
        }
        if (leadBoiler.boolValue) {
            device.setHoldingRegister("ClearLeadBoilerTimers", SignedRegisterValue(1))
            toWrite += "ClearLeadBoilerTimers"
        }
        if (boilerDO1.boolValue) {
            device.setHoldingRegister("ClearBoilerDO1Timers", SignedRegisterValue(1))
            toWrite += "ClearBoilerDO1Timers"
        }
        if (boilerDO2.boolValue) {
            device.setHoldingRegister("ClearBoilerDO2Timers", SignedRegisterValue(1))
            toWrite += "ClearBoilerDO2Timers"
        }
        if (boilerDO3.boolValue) {
            device.setHoldingRegister("ClearBoilerDO3Timers", SignedRegisterValue(1))
            toWrite += "ClearBoilerDO3Timers"
        }
        if (boilerDO4.boolValue) {
            device.setHoldingRegister("ClearBoilerDO4Timers", SignedRegisterValue(1))
            toWrite += "ClearBoilerDO4Timers"
        }
        // Called even when no switch is on, in which case toWrite is empty.
        device.writeHoldingRegisters(ConnectorManager.defaultConnector, toWrite, false) { error ->
            if (error != null) {
                // The callback's thread is not guaranteed, and Android dialogs must be built and
                // shown on the UI thread.
                requireActivity().runOnUiThread {
                    val errorDialog = this.let {
                        AlertDialog.Builder(requireContext())
                            .setTitle(R.string.alert_title_error)
                            .setMessage(R.string.alert_message_communicationfailure)
                            .setPositiveButton(R.string.alert_button_ok) { _, _ ->
                                completion(false, null)
                            }
                    }
                    // completion(false, null) is reported only when the user taps OK, not when the
                    // dialog appears.
                    errorDialog.create().show()
                }
            } else {
                // Success is reported straight from the callback, without switching to the UI
                // thread.
                completion(true, null)
            }
        }
    }
}
