/*
 * Hides the date row whenever the device reports no real-time clock.
 */
package com.tellebex.focus.devices.mua

class MUADeviceVisualiserDateHidden(private val visualiser: MUADeviceVisualiser) : () -> Boolean {

    override fun invoke(): Boolean = !visualiser.device.hasRealTimeClock
}
