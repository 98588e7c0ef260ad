package com.tellebex.focus.devices.flx

/**
 * The class used to hide the outputs that are not configured
 */
class FLXDeviceVisualiserOverrideHidden(private val accessor: FLXDeviceAccessor, private val i: Int) : () -> Boolean {
    override fun invoke(): Boolean {
        // Source type 0 marks an unconfigured output; outputs are numbered from 1.
        return accessor.outputSourceType(i+1) == 0
    }
}
