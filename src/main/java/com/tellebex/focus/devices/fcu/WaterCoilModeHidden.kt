/*
 * Hides the water coil mode row for any nonzero systemType.
 */
package com.tellebex.focus.devices.fcu

class WaterCoilModeHidden(
        private val accessor: FCUDeviceAccessor
) : () -> Boolean {

    override fun invoke(): Boolean {
        return accessor.systemType != 0
    }
}
