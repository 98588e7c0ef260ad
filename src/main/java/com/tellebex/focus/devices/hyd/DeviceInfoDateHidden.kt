/*
 * Hides the date row whenever the visualiser's device reports no real-time clock.
 */
package com.tellebex.focus.devices.hyd

internal class DeviceInfoDateHidden(private val visualiser: HYDDeviceVisualiser) : (() -> Boolean) {
    override fun invoke(): Boolean {
        return !visualiser.device.hasRealTimeClock
    }
}
