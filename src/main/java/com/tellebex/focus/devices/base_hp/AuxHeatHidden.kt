package com.tellebex.focus.devices.base_hp

class AuxHeatHidden(
    private val visualiser: BaseHPDeviceVisualiser,
    private val accessor: BaseHPDeviceAccessor
) : (() -> Boolean) {
    /**
     * Returns true to hide the row; the whole flag choice is negated, so a set flag shows it.
     */
    override fun invoke(): Boolean {
        // From software version 740 the display flag is a bit of the display setup
        return !if (visualiser.device.softwareVersion >= 740) {
            (accessor.displaySetup and 0x20) != 0
        }
        else {
            accessor.showAuxHeat
        }
    }
}
