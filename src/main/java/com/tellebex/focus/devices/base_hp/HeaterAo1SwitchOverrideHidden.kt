package com.tellebex.focus.devices.base_hp

import kotlin.jvm.internal.Lambda

class HeaterAo1SwitchOverrideHidden(private val visualiser: BaseHPDeviceVisualiser,
                                    private val accessor: BaseHPDeviceAccessor) : Lambda<Boolean>(0), () -> Boolean {
    override fun invoke(): Boolean {
        // From software 740 on, the aux heat display flag is bit 0x20 of the display setup
        val isDisplayed = if (visualiser.device.softwareVersion >= 740) {
            accessor.displaySetup and 0x20 != 0
        } else {
            accessor.showAuxHeat
        }

        // Identical to HeaterAo1OverrideHidden except for the last term: this one shows only when
        // analog output 1 heat mode is nonzero.
        return (visualiser.device.hardwareVersion < 30 || !isDisplayed
                || accessor.analogOutput1Function == 0 || accessor.analogOutput1HeatMode == 0)
    }
}
