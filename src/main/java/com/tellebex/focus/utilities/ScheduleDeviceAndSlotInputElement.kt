package com.tellebex.focus.utilities

import com.tellebex.focus.focus.ScheduleDevice
import com.tellebex.focus.table.Element
import com.tellebex.focus.table.Wrapper

class ScheduleDeviceAndSlotInputElement(tag: String? = null, initializer: ScheduleDeviceAndSlotInputElement.(item: ScheduleDeviceAndSlotInputElement) -> Unit) : Element(tag) {
    lateinit var binding1: ScheduleDeviceInputElementBinding
    lateinit var binding2: SignedInputElementBinding
    var add = false

    /**
     * The initializer runs during construction, so both lateinit bindings must be assigned in it
     * before any use.
     */
    init {
        initializer(this, this)
    }

    /**
     * Counts as available unless binding1 is a Wrapper that reports otherwise.
     */
    override fun available(): Boolean = (binding1 as? Wrapper)?.available() ?: true

    /**
     * Values that are not a ScheduleDevice are ignored.
     */
    override fun setValue(value: Any) {
        (value as? ScheduleDevice)?.let {
            binding1.scheduleDeviceValue = it
        }
    }
}
