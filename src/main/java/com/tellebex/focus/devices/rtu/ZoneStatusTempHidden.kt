/*
 * Hides the zone temperature row unless the device is a BRTUSDevice whose reading is within
 * -10000..10000.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.focus.BRTUSDevice
import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class ZoneStatusTempHidden(
    private val visualiser: RTUDeviceVisualiser,
    private val zoneTemp: SignedRegisterWrapper
) : () -> Boolean {
    override fun invoke(): Boolean {
        if (this.visualiser.device !is BRTUSDevice) {
            return true
        }
        val value: Int = this.zoneTemp.signedValue
        // For example, -10001 hides the row, while -10000 and 10000 show it.
        return value !in -10000..10000
    }
}
