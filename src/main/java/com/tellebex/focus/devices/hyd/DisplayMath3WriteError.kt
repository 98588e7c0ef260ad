package com.tellebex.focus.devices.hyd

/**
 * Error callback for DisplayMath3Name writes; the error is discarded.
 */
object DisplayMath3WriteError: (Error) -> Unit {

    override fun invoke(error: Error) {
        // Write failures are ignored.
    }

}
