/*
 * Edits one schedule device entry of the configured device: the other project device it targets, a
 * slot on that device, and a weekly routine. onCreate loads the entry, its slot and the add flag
 * from the arguments into value. initializeSections builds selection bindings from the project's
 * devices, the device's active weekly routines and the chosen device's slots, and shows or hides
 * rows by add mode and current selection. Changing the Device row rebuilds the slot choices.
 * onSave copies the bindings into value, writes the registers at the address in userInfo, and
 * shifts later entries down to close any gap.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.nc.NCDeviceAccessor
import com.tellebex.focus.focus.BitRegisterValue
import com.tellebex.focus.focus.NCDevice
import com.tellebex.focus.focus.ScheduleDevice
import com.tellebex.focus.focus.ScheduleDeviceRegisterValue
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.singletons.ProjectManager
import com.tellebex.focus.table.DeleteElement
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.table.StringWrapper
import com.tellebex.focus.utilities.ArraySignedWrapper
import com.tellebex.focus.utilities.ScheduleDeviceRegisterWrapper
import com.tellebex.focus.utilities.SignedRegisterWrapper
import java.util.UUID

class ScheduleDeviceInputFragment : DeviceConfigCategoryFragment() {
    /**
     * Working copy of the entry; onSave overwrites its fields from the bindings before writing it.
     */
    var value: ScheduleDeviceWrapper = ScheduleDeviceWrapper()
    /**
     * True when creating an entry: the device is selectable and the delete row is hidden; when
     * false the device is only shown as text.
     */
    var add: Boolean = false
    /**
     * Cleared only by deleteElement, which makes onSave write the reset entry even though it is
     * not a valid device.
     */
    var valid: Boolean = true

    /**
     * Replaced by updateDeviceSlot whenever the chosen device changes, so the Slot element must be
     * rebound to the new instance.
     */
    lateinit var scheduleDeviceSlot: ArraySignedWrapper
    lateinit var scheduleDevice: ArraySignedWrapper
    private lateinit var scheduleSchedule: ArraySignedWrapper

    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.let { values ->
            if(values.containsKey("scheduleDevice")){
                // Non-null assertion: a present key holding a null parcelable throws here.
                value.scheduleDevice = values.getParcelable("scheduleDevice")!!
            }
            if(values.containsKey("slot")){
                value.slot = values.getInt("slot")
            }
            if(values.containsKey("add")) {
                add = values.getBoolean("add")
            }
        }

        // Arguments are copied before the base onCreate so value and add are already populated for
        // any setup it performs.
        super.onCreate(savedInstanceState)
    }

    override fun initializeSections() {
        super.initializeSections()
        // Sorted by name for the selection list; each entry's stored index is the device address.
        val devices = ProjectManager.devices(true)
            .values
            .sortedBy { it.name }

        val deviceEntries = devices
            .map { d ->
                val accessor = DeviceAccessor.fromDevice(d)
                ArraySignedWrapper.ArrayEntry(
                    d.address,
                    accessor.detailedName
                )
            }
            .toMutableList().apply {
                // Address 0 stands for no device and is kept first.
                add(0, ArraySignedWrapper.ArrayEntry(0, getString(R.string.generic_none)))
            }

        scheduleDevice = ArraySignedWrapper(deviceEntries.toTypedArray())

        val ncDeviceAccessor = (DeviceAccessor.fromDevice(device) as? NCDeviceAccessor)
        // Only for an NC device whose WeeklyRoutinesState register holds a bit value is
        // registerWrapper non-null; otherwise only the none entry is offered.
        val registerWrapper = ncDeviceAccessor?.let { device.holdingRegister("WeeklyRoutinesState") }?.let { register ->
            register.value?.let { value ->
                value as? BitRegisterValue
            }
        }

        val scheduleEntry = mutableListOf<ArraySignedWrapper.ArrayEntry>().apply {
            registerWrapper?.let {
                val numSchedules = (device as NCDevice).MAXIMUM_NUMBER_OF_WEEKLY_ROUTINES
                if(numSchedules > 0) {
                    (1..numSchedules).forEach { index ->
                        ncDeviceAccessor?.weeklyRoutineIdentification(index, false)?.let {
                            // Bit index-1 marks routine index as active; inactive routines are
                            // skipped even when they have an identification, and entries store the
                            // zero-based index.
                            if(registerWrapper.value[index - 1]) {
                                it
                            }
                            else {
                                null
                            }
                        }?.let { scheduleIdentification ->
                            add(ArraySignedWrapper.ArrayEntry(index - 1, scheduleIdentification.name))
                        }
                    }
                }
            }

            if(size > 1) {
                sortBy { it.text }
            }

            // Inserted after sorting so 0xFF, meaning no routine, stays first. E.g. active
            // routines 1 "B" and 3 "A" give [(0xFF, none), (2, "A"), (0, "B")].
            add(0, ArraySignedWrapper.ArrayEntry(0xFF, getString(R.string.generic_none)))
        }

        scheduleSchedule = ArraySignedWrapper(
            scheduleEntry.toTypedArray()
        )

        scheduleDevice.signedValue = value.scheduleDevice.deviceAddress
        // Single-slot placeholder; updateDeviceSlot replaces it with the selected device's slots
        // once the Slot element exists.
        scheduleDeviceSlot = ArraySignedWrapper(
            arrayOf(ArraySignedWrapper.ArrayEntry(0, 1.toString()))
        )
        scheduleDeviceSlot.signedValue = value.slot

        scheduleSchedule.signedValue = value.scheduleDevice.weeklyRoutine1

        sections += arrayOf(
            Section("", arrayOf(
                SelectionElement {
                    tag = "Device"
                    text = getString(R.string.scheduledevice_device)
                    // This selector and the following read-only row are mutually exclusive: the
                    // selector is shown when adding, the text when editing.
                    hidden = { !add }
                    binding = scheduleDevice
                },
                StringElement {
                    text = getString(R.string.scheduledevice_device)
                    hidden = { add }

                    // Resolves the address to a name once, at build time; an address with no
                    // project device shows as "Device #N".
                    binding = StringWrapper(
                        deviceEntries
                            .firstOrNull { it.index == value.scheduleDevice.deviceAddress }
                            ?.let { entry ->
                                entry.text
                            } ?: run {
                            "Device #${value.scheduleDevice.deviceAddress}"
                        }
                    )
                },
                SelectionElement {
                    tag = "Slot"
                    text = getString(R.string.scheduledevice_slot)
                    // The slot row appears only on software version 611 or later, with a real
                    // device chosen (neither 0 nor 255) and more than one slot to pick from.
                    hidden = {
                        if(this@ScheduleDeviceInputFragment.device.softwareVersion >= 611) {
                            scheduleDevice.signedValue == 0 ||
                                scheduleDevice.signedValue == 255 ||
                                scheduleDeviceSlot.values.size == 1
                        }
                        else {
                            true
                        }
                    }
                    binding = scheduleDeviceSlot
                },
                SelectionElement {
                    text = getString(R.string.scheduledevice_schedule)
                    // When adding, the routine stays hidden until a device is chosen; when editing
                    // it is always shown.
                    hidden = {
                        add &&
                        (
                            scheduleDevice.signedValue == 0 ||
                            scheduleDevice.signedValue == 255
                        )
                    }
                    binding = scheduleSchedule
                }
            )),
            Section("", { isReadOnly }, arrayOf(
                DeleteElement {
                    text = getString(R.string.scheduledevice_delete)
                    hidden = { add }
                }
            ))
        )

        // Must run after sections are added, because updateDeviceSlot finds the Slot element by
        // its tag.
        updateDeviceSlot()
    }

    private fun updateDeviceSlot() {
        // If no device sits at the selected address, for example 0, the existing slot wrapper is
        // left in place.
        ProjectManager.deviceAtAddress(scheduleDevice.signedValue)?.also { selectedDevice ->
            val accessor = DeviceAccessor.fromDevice(selectedDevice)
            elementWithTag("Slot")?.let { it as? SelectionElement }?.also { element ->
                val slots = accessor.availableScheduleSlots
                // Each slot's own value is stored and labelled by its 1-based position, e.g. slots
                // [4, 7] show as "1" and "2" with values 4 and 7.
                scheduleDeviceSlot = ArraySignedWrapper(
                    slots.mapIndexed { i, x ->
                        ArraySignedWrapper.ArrayEntry((x as Int), (i + 1).toString())
                    }.toTypedArray()
                )
                // The stored slot is reapplied so the new list keeps the entry's current
                // selection.
                scheduleDeviceSlot.signedValue = value.slot

                element.binding = scheduleDeviceSlot
            }
        }
    }

    override fun elementUpdated(element: UUID) {
        super.elementUpdated(element)
        elementWithUUID(element)?.also { field ->
            when(field.tag) {
                "Device" -> {
                    // The slot list depends on the chosen device, so it is rebuilt before the rows
                    // are reloaded.
                    updateDeviceSlot()
                    reloadCurrentElements()
                    reloadCurrentElements(true)
                }
            }
        }
    }

    override fun deleteElement() {
        // A fresh wrapper supplies the default address, slot and routine, so onSave reads back an
        // empty entry.
        with(ScheduleDeviceWrapper()) {
            this@ScheduleDeviceInputFragment.scheduleDevice.signedValue = this.scheduleDevice.deviceAddress
            scheduleDeviceSlot.signedValue = this.slot
            scheduleSchedule.signedValue = this.scheduleDevice.weeklyRoutine1
        }

        valid = false
    }

    override fun onSave(completion: (Boolean, Any?) -> Unit) {
        value.scheduleDevice.deviceAddress = scheduleDevice.signedValue
        value.scheduleDevice.weeklyRoutine1 = scheduleSchedule.signedValue
        // The second routine is always cleared to 0xFF, the value the routine list uses for none.
        value.scheduleDevice.weeklyRoutine2 = 0xFF
        value.slot = scheduleDeviceSlot.signedValue

        if(valid && !value.scheduleDevice.isValid) {
            // Not deleted and no valid device selected, so there is nothing to write
            completion(true, null)
        }
        else {
            // userInfo supplies the entry's address; without it nothing is written but completion
            // still reports true.
            userInfo?.let { address ->
                ScheduleDeviceRegisterWrapper(device, "ScheduleDevice$address").scheduleDeviceValue = value.scheduleDevice
                SignedRegisterWrapper(device, "ScheduleDistributionRegister$address").signedValue = value.slot

                (DeviceAccessor.fromDevice(device) as? NCDeviceAccessor)?.let { ncDeviceAccessor ->
                    ncDeviceAccessor.scheduleDevice(address, false)
                        ?.also { deviceAtIndex ->
                            if(!deviceAtIndex.isValid) {
                                // Device at this address is not valid, so shift the following valid devices down by one address
                                with(device as NCDevice) {
                                    // Starting at the emptied address, each valid following entry
                                    // moves one address down with its distribution slot. E.g. with
                                    // 2 emptied, 3 and 4 valid and 5 invalid, 3 moves to 2 and 4
                                    // to 3, leaving 4 empty.
                                    var deviceAddress = address

                                    while(true) {
                                        // Stops at the last address, since there is no following
                                        // entry to pull down.
                                        if(deviceAddress >= MAXIMUM_NUMBER_OF_SCHEDULE_DEVICES) {
                                            break
                                        }

                                        val nextAddress = deviceAddress + 1
                                        val nextDevice = ncDeviceAccessor.scheduleDevice(nextAddress, false)
                                        // The first missing or invalid entry ends the shift;
                                        // nothing past it is moved.
                                        if(nextDevice == null || !nextDevice.isValid) {
                                            break
                                        }

                                        setHoldingRegister("ScheduleDevice$deviceAddress", ScheduleDeviceRegisterValue(nextDevice.copy()))
                                        // Clearing the source makes it the gap that the next
                                        // iteration fills.
                                        setHoldingRegister("ScheduleDevice$nextAddress", ScheduleDeviceRegisterValue(ScheduleDevice()))

                                        (holdingRegister("ScheduleDistributionRegister$nextAddress")?.value as? SignedRegisterValue)
                                            ?.let { slot ->
                                                setHoldingRegister("ScheduleDistributionRegister$deviceAddress", slot.copy())
                                                // The slot moves only when it is a
                                                // SignedRegisterValue; otherwise both distribution
                                                // registers keep their values.
                                                setHoldingRegister("ScheduleDistributionRegister$nextAddress", SignedRegisterValue(0))
                                            }

                                        deviceAddress = nextAddress
                                    }
                                }
                            }
                        }
                }
            }

            // Reports success without checking the outcome of the register writes.
            completion(true, null)
        }
    }
}
