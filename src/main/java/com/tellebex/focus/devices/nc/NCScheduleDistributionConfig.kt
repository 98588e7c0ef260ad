/*
 * Lists the schedule devices an NC device distributes to, one row per numbered pair of
 * "ScheduleDevice" and "ScheduleDistributionRegister" registers. Rows are read in index order
 * until the first entry that is missing or not valid. A valid entry shows its device name and slot
 * number. The first entry that is not valid becomes a single "add" row, which is dropped when the
 * fragment is read-only.
 */
package com.tellebex.focus.devices.nc

import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.focus.NCDevice
import com.tellebex.focus.singletons.ProjectManager
import com.tellebex.focus.table.Element
import com.tellebex.focus.table.Section
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.ScheduleDeviceAndSlotInputElement
import com.tellebex.focus.utilities.ScheduleDeviceRegisterWrapper
import com.tellebex.focus.utilities.SignedRegisterWrapper

class NCScheduleDistributionConfig : DeviceConfigCategoryFragment() {

    override fun initializeSections() {

        super.initializeSections()

        val accessor = DeviceAccessor.fromDevice(device)
        val ncDeviceAccessor: NCDeviceAccessor? = if (accessor is NCDeviceAccessor) { accessor } else { null }

        if (ncDeviceAccessor != null) {

            // List of Schedule Devices
            run {
                val scheduleDevices = mutableListOf<Element>()

                // Indices start at 1 and stop one below MAXIMUM_NUMBER_OF_SCHEDULE_DEVICES. A null
                // from scheduleDevice ends the list early with no add row.
                for (index in 1 until (device as NCDevice).MAXIMUM_NUMBER_OF_SCHEDULE_DEVICES) {
                    val scheduleDevice = ncDeviceAccessor.scheduleDevice(index, false) ?: break

                    // Both wrappers use the same index suffix, so the device row and its slot row
                    // stay paired.
                    val wrapper1 = ScheduleDeviceRegisterWrapper(device, "ScheduleDevice$index")
                    val wrapper2 = SignedRegisterWrapper(device, "ScheduleDistributionRegister$index")

                    val isExistingDevice = scheduleDevice.isValid

                    // This fallback label stays when no project device has this address.
                    var deviceName = "Device #${scheduleDevice.deviceAddress}"
                    ProjectManager.deviceAtAddress(scheduleDevice.deviceAddress)?.also {
                        val scheduleDeviceAccessor = DeviceAccessor.fromDevice(it)
                        deviceName = scheduleDeviceAccessor.detailedName

                        // The slot register value is looked up in the device's available slots and
                        // shown as a 1-based position; for example, slots [5, 7, 9] with value 7
                        // give index 1, so " (2)" is appended. A value of 0, or a value not in the
                        // list, adds nothing.
                        val zeroBasedScheduleSlot = scheduleDeviceAccessor.availableScheduleSlots.indexOf(wrapper2.signedValue)
                        if (zeroBasedScheduleSlot != -1 && wrapper2.signedValue != 0) {
                            deviceName += " (${zeroBasedScheduleSlot + 1})"
                        }
                    }

                    scheduleDevices.add(
                        ScheduleDeviceAndSlotInputElement {
                            // An entry that is not valid becomes the add row, and its text is
                            // replaced by the add prompt.
                            it.add = !isExistingDevice
                            it.text = if (isExistingDevice) { deviceName } else { getString(R.string.nc_scheduledistribution_scheduledistributionlist_addscheduledistribution) }
                            it.scheduleDeviceBinding = wrapper1
                            it.slotBinding = wrapper2
                            // userInfo carries the register index so that edits reach the matching
                            // register pair.
                            it.userInfo = index
                        }
                    )
                    // Stopping at the first entry that is not valid leaves the existing entries
                    // followed by at most one add row. In read-only mode that add row is removed
                    // again.
                    if (!isExistingDevice) {
                        if (isReadOnly) {
                            scheduleDevices.removeAt(scheduleDevices.lastIndex)
                        }
                        break
                    }
                }

                sections.add(Section(getString(R.string.nc_scheduledistribution_scheduledistributionlist), scheduleDevices.toTypedArray()))
            }
        }
    }
}
