/*
 * For BRTU, RTU, HP, HYD and MUA devices, collects two lists of slave entries. One comes from
 * addresses flagged in the device's own SlaveList bit register, the other from the slave devices
 * of the system the project assigns the device to. Both lists become sections of text rows showing
 * each entry's name, and the stored addresses are not displayed. Other device types return early
 * and add no sections.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.focus.BRTUDevice
import com.tellebex.focus.focus.BitRegisterValue
import com.tellebex.focus.focus.HPDevice
import com.tellebex.focus.focus.HYDDevice
import com.tellebex.focus.focus.MUADevice
import com.tellebex.focus.focus.RTUDevice
import com.tellebex.focus.singletons.ProjectManager
import com.tellebex.focus.table.Element
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.table.StringWrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.ArraySignedWrapper

class SharedSlaveListConfig : DeviceConfigCategoryFragment() {

    override fun initializeSections() {
        super.initializeSections()

        // Produces a Pair whose first item is the register-derived list and whose second is the
        // system-derived list. The sections below read them by position.
        val masterSlaveList = when (device) {
            is BRTUDevice, is RTUDevice, is HPDevice, is HYDDevice, is MUADevice -> {
                var slaveList = arrayOf<ArraySignedWrapper.ArrayEntry>()
                // A missing register, or one whose value is not a BitRegisterValue, gives null and
                // leaves the first list empty.
                val masterSlaveListRegister = device.holdingRegister("SlaveList")?.value as? BitRegisterValue
                // Each bit index is taken as a slave address, and index 0 is skipped. For bits [x,
                // true, false, true], entries are made for addresses 1 and 3.
                masterSlaveListRegister?.also {
                    (1 until it.value.size).forEach { index ->
                        if (it.value[index]) {
                            // The inner let parameter shadows the register. An address with no
                            // known device falls back to the text Device #n.
                            val name = ProjectManager.deviceAtAddress(index)?.let { return@let DeviceAccessor.fromDevice(it).detailedName } ?: "Device #$index"
                            slaveList = slaveList.plus(ArraySignedWrapper.ArrayEntry(index, name))
                        }
                    }
                }

                var systemSlaveList = arrayOf<ArraySignedWrapper.ArrayEntry>()
                // If the device has no system, the second list stays empty.
                ProjectManager.systemForDevice(device)?.also { system ->
                    system.slaveDevices.forEach { device ->
                        val accessor = DeviceAccessor.fromDevice(device)
                        val name = accessor.detailedName
                        systemSlaveList = systemSlaveList.plus(ArraySignedWrapper.ArrayEntry(device.address, name))
                    }
                }

                Pair(slaveList, systemSlaveList)
            }
            else -> return
        }

        sections.add(Section(getString(R.string.shared_slavelist_masterslist), masterSlaveList.first.map<ArraySignedWrapper.ArrayEntry, Element> { arrayEntry ->
            StringElement {
                it.text = arrayEntry.text
                // Each row gets a fresh StringWrapper, and its text is the entry name only.
                it.binding = StringWrapper()
            }
        }.toTypedArray()))
        sections.add(Section(getString(R.string.shared_slavelist_system), masterSlaveList.second.map<ArraySignedWrapper.ArrayEntry, Element> { arrayEntry ->
            StringElement {
                it.text = arrayEntry.text
                it.binding = StringWrapper()
            }
        }.toTypedArray()))

    }

}
