package com.tellebex.focus.devices.flx

/**
 * The closure used to hide controls for an unconfigured output.
 */
class FLXDeviceVisualiserNoSourceHidden(private val accessor: FLXDeviceAccessor, private val i: Int) : () -> Boolean {
    override fun invoke(): Boolean {
        // Same rule as the override switch: source type 0 hides the control.
        return accessor.outputSourceType(i+1) == 0
    }
}
