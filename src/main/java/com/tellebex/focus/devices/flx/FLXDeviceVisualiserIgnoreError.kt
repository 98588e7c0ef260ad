package com.tellebex.focus.devices.flx

/**
 * The singleton class used to ignore write errors.
 */
object FLXDeviceVisualiserIgnoreError : (Error?) -> Unit {
    /**
     * Write failures are discarded: nothing is retried, logged or reported.
     */
    override fun invoke(p1: Error?) {}
}
