/*
 * A table Element pairing a schedule-device binding with a slot binding, both assigned by the
 * initializer lambda during construction.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.ScheduleDevice
import com.tellebex.focus.table.Element
import com.tellebex.focus.table.Wrapper

class ScheduleDeviceAndSlotInputElement(tag: String? = null, initializer: ScheduleDeviceAndSlotInputElement.(item: ScheduleDeviceAndSlotInputElement) -> Unit) : Element(tag) {
    /**
     * Both lateinit bindings must be set in the initializer, or available throws on first use.
     */
    lateinit var scheduleDeviceBinding: ScheduleDeviceInputElementBinding
    lateinit var slotBinding: SignedInputElementBinding
    var add = false

    init {
        initializer(this, this)
    }

    /**
     * Counts as available unless scheduleDeviceBinding is a Wrapper that reports otherwise.
     */
    override fun available(): Boolean = (scheduleDeviceBinding as? Wrapper)?.available() ?: true

    /**
     * Only ScheduleDevice values are applied; anything else is ignored.
     */
    override fun setValue(value: Any) {
        (value as? ScheduleDevice)?.let {
            scheduleDeviceBinding.scheduleDeviceValue = it
        }
    }
}
