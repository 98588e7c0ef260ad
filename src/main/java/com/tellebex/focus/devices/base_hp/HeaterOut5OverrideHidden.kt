package com.tellebex.focus.devices.base_hp

import kotlin.jvm.internal.Lambda

class HeaterOut5OverrideHidden(private val visualiser: BaseHPDeviceVisualiser,
                               private val accessor: BaseHPDeviceAccessor) : Lambda<Boolean>(0), () -> Boolean {
    override fun invoke(): Boolean {
        // From software 740 on, the aux heat display flag is bit 0x20 of the display setup
        val isDisplayed = if (visualiser.device.softwareVersion >= 740) {
            accessor.displaySetup and 0x20 != 0
        } else {
            accessor.showAuxHeat
        }

        // The hardware test is inverted from the AO1 version: output 5 shows only below hardware
        // 30, with the same display, function and heat mode 0 checks.
        return (visualiser.device.hardwareVersion >= 30 || !isDisplayed
                || accessor.analogOutput1Function == 0 || accessor.analogOutput1HeatMode != 0)
    }
}
