package com.tellebex.focus.devices.base_rtu

/**
 * No-op completion for the date-set write.
 */
internal object SetDateCallback : (Error?) -> Unit {
    /**
     * Errors from the date write are ignored, and nothing is reported.
     */
    override fun invoke(error: Error?) {
        // Do nothing.
    }
}
