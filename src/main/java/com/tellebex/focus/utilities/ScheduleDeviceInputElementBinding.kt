/*
 * Contract for reading and writing a schedule device value plus its display text.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.ScheduleDevice

interface ScheduleDeviceInputElementBinding {
    var scheduleDeviceValue: ScheduleDevice
    val stringValue: String
}
