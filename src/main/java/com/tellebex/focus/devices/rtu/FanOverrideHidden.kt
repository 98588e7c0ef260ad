package com.tellebex.focus.devices.rtu

import com.tellebex.focus.devices.base_rtu.BaseRTUDeviceAccessor

/**
 *  Hides the fan override when the device is not set to show the fan.
 *
 *  @param visualiser   The device visualiser which displays this info.
 *  @param accessor     The device property accessors object.
 */

internal class FanOverrideHidden(private val visualiser: RTUDeviceVisualiser,
                                 private val accessor: BaseRTUDeviceAccessor) : () -> Boolean {

    /**
     * Inverts "fan shown". For example, at version 740 a display setup of 36 has bit 5 (32) set,
     * so it is not hidden; at 739, showFan decides.
     */
    override fun invoke(): Boolean {
        // From software version 740 on, the fan visibility is bit 5 of the display setup.
        return !(if (visualiser.device.softwareVersion >= 740) (accessor.displaySetup and (1 shl 5)) != 0 else accessor.showFan)
    }
}
