package com.tellebex.focus.devices.base_hp

class AnalogHeatHidden(
    private val visualiser: BaseHPDeviceVisualiser,
    private val accessor: BaseHPDeviceAccessor
) : (() -> Boolean) {
    /**
     * Same rule as AuxHeatHidden, so both rows show or hide together.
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
