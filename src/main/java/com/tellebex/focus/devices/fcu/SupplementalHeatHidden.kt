/*
 * Hides the supplemental heat row whenever reheatOutputSelect is 0.
 */
package com.tellebex.focus.devices.fcu

class SupplementalHeatHidden(
        private val accessor: FCUDeviceAccessor
) : () -> Boolean {

    override fun invoke(): Boolean {
        return accessor.reheatOutputSelect == 0
    }
}
