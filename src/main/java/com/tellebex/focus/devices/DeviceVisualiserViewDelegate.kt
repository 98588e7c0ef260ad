package com.tellebex.focus.devices

/**
 * Views ask through this whether the override with a given tag is active.
 */
interface DeviceVisualiserViewDelegate {
    /**
     * Check Override is Enabled
     * @param tag Search Tag
     */
    fun overrideEnabled(tag: String): Boolean
}
