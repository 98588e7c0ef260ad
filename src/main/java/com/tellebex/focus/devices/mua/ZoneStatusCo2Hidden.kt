/*
 * Hides the CO2 element unless volumeSequenceType is 2 and vfdControlledByCO2 is nonzero.
 */
package com.tellebex.focus.devices.mua

internal class ZoneStatusCo2Hidden(private val accessor : MUADeviceAccessor) : () -> Boolean {
    override fun invoke(): Boolean {
        return accessor.volumeSequenceType != 2 || accessor.vfdControlledByCO2 == 0
    }
}
