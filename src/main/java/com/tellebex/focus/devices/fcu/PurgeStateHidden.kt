/*
 * Shows the purge row only when systemType and changeoverType are both 0 and valveEnablePurge is
 * 1; any other combination hides it.
 */
package com.tellebex.focus.devices.fcu

class PurgeStateHidden(
        private val accessor: FCUDeviceAccessor
) : () -> Boolean {

    override fun invoke(): Boolean {
        return !(accessor.systemType == 0
                && accessor.changeoverType == 0
                && accessor.valveEnablePurge == 1)
    }
}
