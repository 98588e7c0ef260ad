/*
 * Pressing Assign starts one round: pick a free address, have the default connector assert it,
 * create the device at that address and read its holding registers. Then, on the UI thread, the
 * device is appended to the chosen system's slave devices and the sections are rebuilt. busy
 * blocks a second round while one is running; the success path and showFailure both clear it.
 * After each success startAddress moves past the used address, so the next press continues from
 * there.
 */
package com.tellebex.focus.ui.fragments

import androidx.appcompat.app.AlertDialog
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device
import com.tellebex.focus.singletons.ProjectManager
import com.tellebex.focus.table.ButtonElement
import com.tellebex.focus.table.NumberInputElement
import com.tellebex.focus.table.NumberWrapper
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.table.StringWrapper
import com.tellebex.focus.table.TableFragment
import com.tellebex.fusion.foundation.NSNumber

/**
 * Gives VC2000 controllers of a system their addresses, one at a time: the next address that no
 * device of the project uses is asserted on the bus, the VC2000 whose button is held takes it, and
 * it is added to the system as a slave.
 */
class Vc2000AddressesFragment : TableFragment() {
    companion object {
        private const val IDENTIFIER_ASSIGN = "Assign"
    }

    private var systemIndex = 0
    private val startAddress = NumberWrapper(1, 0x7F)
    private val status = StringWrapper()
    /**
     * Addresses handed out on this screen, in order; initializeSections turns them into the second
     * section.
     */
    private val assigned = mutableListOf<Int>()
    /**
     * True while a round is in flight; buttonElement ignores Assign until it is cleared again.
     */
    private var busy = false

    override fun initializeWrappers() {
        super.initializeWrappers()
        arguments?.let { systemIndex = Vc2000AddressesFragmentArgs.fromBundle(it).systemIndex }
        // A zero start address becomes 1, the lowest address nextFreeAddress accepts.
        if (startAddress.numberValue.intValue == 0) startAddress.numberValue = NSNumber(1)
        // A status text that is already set is kept, so only an empty status is reset to idle.
        if (status.stringValue.isEmpty()) status.stringValue = getString(R.string.vc2000addresses_status_idle)
    }

    override fun initializeSections() {
        super.initializeSections()
        sections.add(Section("",
            NumberInputElement {
                text = getString(R.string.vc2000addresses_startaddress)
                binding = startAddress
            },
            StringElement {
                text = getString(R.string.vc2000addresses_status)
                binding = status
            },
            ButtonElement {
                text = getString(R.string.vc2000addresses_assign)
                identifier = IDENTIFIER_ASSIGN
            }
        ))
        // The assigned section is added only once at least one address has been given.
        if (assigned.isNotEmpty()) {
            sections.add(Section(getString(R.string.vc2000addresses_assigned), assigned.map { address ->
                StringElement { text = getString(R.string.vc2000addresses_address, address) }
            }.toTypedArray()))
        }
    }

    override fun buttonElement(identifier: String) {
        if (identifier == IDENTIFIER_ASSIGN && !busy) assignNextAddress()
    }

    /** The first address from the start address on (wrapping at 127) that no device uses. */
    private fun nextFreeAddress(): Int? {
        val start = startAddress.numberValue.intValue.coerceIn(1, 0x7F)
        // Walks all 127 addresses once, starting at start and wrapping. For start 126 the
        // candidates are 126, 127, 1, 2, …, 125 (it=2 gives 127%127+1=1). The result is null when
        // every address is taken.
        return (0 until 0x7F).map { (start - 1 + it) % 0x7F + 1 }.firstOrNull { ProjectManager.deviceAtAddress(it) == null }
    }

    private fun assignNextAddress() {
        // With no free address only the status changes; busy stays false, so Assign can be pressed
        // again.
        val address = nextFreeAddress() ?: run {
            status.stringValue = getString(R.string.vc2000addresses_status_noaddress)
            reloadCurrentElements()
            return
        }
        // busy is set before the asynchronous call, so a second press cannot start an overlapping
        // round.
        busy = true
        status.stringValue = getString(R.string.vc2000addresses_status_asserting, address)
        reloadCurrentElements()

        val connector = ConnectorManager.defaultConnector
        // The callbacks may arrive off the UI thread, so each UI change goes through
        // runOnUiThread. When activity is null, that change does not run.
        connector.assertAddress(address) { _, error ->
            if (error != null) {
                activity?.runOnUiThread { showFailure() }
                return@assertAddress
            }
            // The error of createDevice is not read; a null device reaches showFailure through the
            // elvis at the end.
            Device.createDevice(connector, address) { device, _ ->
                device?.readHoldingRegisters(connector, DeviceAccessor.fromDevice(device).holdingRegistersToPoll) { readError ->
                    activity?.runOnUiThread {
                        if (readError != null) { showFailure(); return@runOnUiThread }
                        device.refresh()
                        // Without a project, or with an index out of range, the device is not
                        // added to a system, but the address is still recorded below.
                        ProjectManager.project?.systems?.getOrNull(systemIndex)?.let { system ->
                            system.slaveDevices = system.slaveDevices + device
                        }
                        assigned.add(address)
                        // Moves to the next address, wrapping after 127: 5 gives 6, 127 gives 1.
                        startAddress.numberValue = NSNumber(address % 0x7F + 1)
                        status.stringValue = getString(R.string.vc2000addresses_status_idle)
                        busy = false
                        // The sections are rebuilt from scratch so that the assigned section
                        // includes the new address, and only then is sectionsInitialized called.
                        sections.clear()
                        initializeSections()
                        sectionsInitialized()
                    }
                } ?: activity?.runOnUiThread { showFailure() }
            }
        }
    }

    /**
     * Callers reach this through runOnUiThread. Status and busy are reset before the alert is
     * shown.
     */
    private fun showFailure() {
        busy = false
        status.stringValue = getString(R.string.vc2000addresses_status_idle)
        reloadCurrentElements()
        AlertDialog.Builder(requireContext()).setTitle(R.string.alert_title_error)
            .setMessage(R.string.alert_message_communicationfailure)
            .setPositiveButton(R.string.alert_button_ok, null).create().show()
    }
}
