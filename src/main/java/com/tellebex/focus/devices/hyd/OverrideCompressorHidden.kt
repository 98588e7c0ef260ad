package com.tellebex.focus.devices.hyd

class OverrideCompressorHidden(
    private val accessor: HYDDeviceAccessor,
    private val visualiser: HYDDeviceVisualiser):
    Function0<Boolean> {
    /**
     * This is the version complement of OverrideCompressorOldHidden: at 531 this is hidden, and at
     * 532 it shows.
     */
    override fun invoke(): Boolean {
        // The newer compressor override is only shown for software versions above 531
        if(accessor.heatpumpSequence !in 0..3
        || visualiser.device.softwareVersion<=531) {
            return true
        }
        else {
            return false
        }
    }
}
