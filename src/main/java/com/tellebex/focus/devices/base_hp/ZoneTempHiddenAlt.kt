package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.focus.HPDevice
import com.tellebex.focus.utilities.SignedRegisterWrapper

class ZoneTempHiddenAlt(
    private val visualiser: BaseHPDeviceVisualiser,
    private val zoneTemp: SignedRegisterWrapper,
) : (() -> Boolean) {
    /**
     * Same rule as ZoneTempHidden; keep both in step. The range bounds are inclusive.
     */
    override fun invoke(): Boolean {
        // Hidden on old HP hardware or when the reading is out of the valid range
        return !(visualiser.device !is HPDevice || visualiser.device.hardwareVersion >= 30) ||
                !(zoneTemp.signedValue in -10000..10000)
    }
}
