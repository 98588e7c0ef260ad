package com.tellebex.focus.devices.hyd

class OverrideCompressorOldHidden(
    private val accessor: HYDDeviceAccessor,
    private val visualiser: HYDDeviceVisualiser
): Function0<Boolean> {
    /**
     * Hidden outside sequences 0 to 3. Version 531 still counts as old, so 531 shows this and 532
     * hides it.
     */
    override fun invoke(): Boolean {
        // The old compressor override is only shown for software versions up to 531
        if(accessor.heatpumpSequence !in 0..3
                || visualiser.device.softwareVersion>531) {
            return true
        }
        else {
            return false
        }
    }
}
