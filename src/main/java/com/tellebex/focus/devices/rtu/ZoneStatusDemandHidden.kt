/*
 * Decides whether the demand row is hidden, from the device type and zone temperature.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.focus.BRTUSDevice
import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class ZoneStatusDemandHidden(
    private val visualiser: RTUDeviceVisualiser,
    private val zoneTemp: SignedRegisterWrapper
): () -> Boolean {
    override fun invoke(): Boolean {
        // The row is always hidden for a device that is not a BRTUSDevice.
        if (this.visualiser.device !is BRTUSDevice) {
            return true
        }

        val value: Int = this.zoneTemp.signedValue
        // The row is hidden when the zone temperature is outside -10000..10000. For example, 12000
        // hides it and 2150 shows it.
        return (value !in -10000..10000)
    }
}
