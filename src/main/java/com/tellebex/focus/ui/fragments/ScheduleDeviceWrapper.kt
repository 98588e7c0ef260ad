/*
 * Mutable holder pairing a ScheduleDevice with an integer slot, defaulting to zero.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.focus.ScheduleDevice

data class ScheduleDeviceWrapper(var scheduleDevice: ScheduleDevice = ScheduleDevice(), var slot: Int = 0)
