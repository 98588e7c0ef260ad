/*
 * Hides the VFD row unless the volume sequence type is 1 or 2.
 */
package com.tellebex.focus.devices.mua

internal class VfdHiddenCondition(private val accessor: MUADeviceAccessor) : () -> Boolean {

    override fun invoke() = (accessor.volumeSequenceType !in 1..2)
}
