/*
 * Hides the pressure element unless volumeSequenceType is 2 and vfdControlledByCO2 is 0.
 */
package com.tellebex.focus.devices.mua

internal class ZoneStatusPressureHidden(private val accessor : MUADeviceAccessor) : () -> Boolean {
    override fun invoke(): Boolean {
        return accessor.volumeSequenceType != 2 || accessor.vfdControlledByCO2 != 0
    }
}
