/*
 * Hides the setpoints row for every device that is not a BRTUSDevice.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.focus.BRTUSDevice

internal class ZoneStatusSetpointsHidden(
    private val visualiser: RTUDeviceVisualiser
) : () -> Boolean {
    override fun invoke(): Boolean {
        return this.visualiser.device !is BRTUSDevice
    }
}
