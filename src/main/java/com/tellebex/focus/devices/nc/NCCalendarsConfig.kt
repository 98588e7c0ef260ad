/*
 * Builds the calendar list section of a device configuration screen. It reads the annual-routine
 * state bits from a holding register and lists each routine whose bit is set and that has an
 * identification, sorted by name. When the screen is editable, it appends one add row bound to the
 * first free slot.
 */
package com.tellebex.focus.devices.nc

import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.focus.BitRegisterValue
import com.tellebex.focus.focus.NCDevice
import com.tellebex.focus.table.Element
import com.tellebex.focus.table.Section
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.CalendarInputElement
import com.tellebex.focus.utilities.CalendarInputWrapper

class NCCalendarsConfig : DeviceConfigCategoryFragment() {
    override fun initializeSections() {
        super.initializeSections()

        // With any other accessor type, only the base sections are built and no calendar section
        // is added.
        val accessor = DeviceAccessor.fromDevice(device) as? NCDeviceAccessor
        if (accessor == null) {
            return
        }

        val elements = mutableListOf<Element>()

        var annualRoutines = arrayOf<Pair<Int, String>>()
        // Index of the first annual routine slot that is not in use
        var firstUnusedAnnualRoutine: Int? = null
        // A missing or non-bit register leaves state null, so no routine rows and no add row are
        // produced.
        val state = (device.holdingRegister("AnnualRoutinesState")?.value as? BitRegisterValue)?.value
        if (state != null) {
            for (index in 0..(device as NCDevice).MAXIMUM_NUMBER_OF_ANNUAL_ROUTINES - 1) {
                // Slots are zero-based here but identification numbers are one-based, so index 2
                // asks for routine 3; a slot with its bit clear counts as unused.
                val identification = accessor.annualRoutineIdentification(index + 1, false)?.takeIf {
                    state[index]
                }
                if (identification != null) {
                    annualRoutines += index to identification.name
                }
                else if (firstUnusedAnnualRoutine == null) {
                    firstUnusedAnnualRoutine = index
                }
            }
        }

        if (annualRoutines.size > 1) {
            annualRoutines.sortBy { pair -> pair.second }
        }

        for (annualRoutine in annualRoutines) {
            val calendarBinding = CalendarInputWrapper().apply {
                this.identifier = annualRoutine.first + 1
                valid = true
            }
            elements += CalendarInputElement {
                it.add = false
                it.text = annualRoutine.second
                it.binding = calendarBinding
                // userInfo keeps the zero-based slot, while the binding identifier is one-based.
                it.userInfo = annualRoutine.first
            }
        }

        // In read-only mode, or with every slot in use, no add row appears.
        if (!isReadOnly && firstUnusedAnnualRoutine != null) {
            val calendarBinding = CalendarInputWrapper().apply {
                this.identifier = firstUnusedAnnualRoutine + 1
                valid = true
            }
            elements += CalendarInputElement {
                it.add = true
                it.text = getString(R.string.nc_calendars_calendarslist_addcalendar)
                it.binding = calendarBinding
            }
        }

        sections.add(Section(getString(R.string.nc_calendars_calendarslist), elements = elements.toTypedArray()))
    }
}
