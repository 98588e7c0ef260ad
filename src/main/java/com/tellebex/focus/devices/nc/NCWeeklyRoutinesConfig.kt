/*
 * Builds the weekly routines list section when the device's accessor is an NCDeviceAccessor. It
 * walks every routine slot and pairs each bit of the WeeklyRoutinesState register with the
 * accessor's identification. In-use routines are collected as (slot index, name) pairs, sorted by
 * name, and each becomes an editable WeeklyRoutineInputElement. The first unused slot becomes the
 * target of an extra add element, which is only shown when the fragment is not read-only.
 */
package com.tellebex.focus.devices.nc

import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.focus.BitRegisterValue
import com.tellebex.focus.focus.NCDevice
import com.tellebex.focus.table.Element
import com.tellebex.focus.table.Section
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.WeeklyRoutineInputElement
import com.tellebex.focus.utilities.WeeklyRoutineInputWrapper

class NCWeeklyRoutinesConfig : DeviceConfigCategoryFragment() {

    override fun initializeSections() {
        super.initializeSections()

        val accessor = DeviceAccessor.fromDevice(device)

        // For any other accessor type no section is added at all.
        if (accessor is NCDeviceAccessor) {
            val sectionList = mutableListOf<Element>()
            var availableNames = arrayOf<Pair<Int, String>>()

            // 0xFF means no free slot was found
            var slot = 0xFF
            ((device.holdingRegister("WeeklyRoutinesState")?.value) as? BitRegisterValue)?.let { state ->
                (device as NCDevice).let { ncDevice ->
                    for (i in 0 until ncDevice.MAXIMUM_NUMBER_OF_WEEKLY_ROUTINES) {
                        // Slots are zero-based here, but routines are numbered from 1, so slot 0
                        // asks for routine 1.
                        val weeklyRoutineNumber = i + 1
                        // A null value here is used to figure out the first available empty slot
                        val lookup =
                            accessor.weeklyRoutineIdentification(weeklyRoutineNumber, false)?.let { identification ->
                                // Only include a weekly routine that is marked as in use
                                if (state.value[i]) {
                                    identification
                                } else {
                                    null
                                }
                            }

                        lookup?.let {
                            availableNames += Pair(i, it.name)
                        }

                        // A slot counts as free when its state bit is clear or it has no
                        // identification, and only the first such slot is kept. Example: with bits
                        // [true, false, true] and all identifications present, slots 0 and 2 are
                        // listed and slot becomes 1.
                        if (lookup == null && slot == 0xFF) {
                            slot = i
                        }
                    }
                }
            }

            // Sorting reorders by name only; each pair keeps its slot index, so identifier and
            // userInfo still point at the right routine.
            if (availableNames.size > 1)
                availableNames.sortBy { it.second }

            availableNames.forEach { controlLoop ->
                val wrapper = WeeklyRoutineInputWrapper()
                wrapper.identifier = controlLoop.first + 1
                wrapper.valid = true

                WeeklyRoutineInputElement {
                    it.add = false
                    it.text = controlLoop.second
                    it.binding = wrapper
                    it.userInfo = controlLoop.first
                }.also { sectionList.add(it) }
            }

            // If the state register is missing or not a BitRegisterValue, the loop never runs and
            // slot stays 0xFF, so the section is added empty, without an add element.
            if (!isReadOnly && slot != 0xFF) {
                val wrapper = WeeklyRoutineInputWrapper()
                wrapper.identifier = slot + 1
                wrapper.valid = true

                WeeklyRoutineInputElement {
                    it.add = true
                    it.text = getString(R.string.nc_weeklyroutines_weeklyroutineslist_addweeklyroutine)
                    it.binding = wrapper
                }.also { sectionList.add(it) }
            }

            sections.add(
                Section(
                    getString(R.string.nc_weeklyroutines_weeklyroutineslist),
                    *sectionList.toTypedArray()
                )
            )
        }
    }
}
