package com.tellebex.focus.devices.shared

import com.tellebex.focus.focus.HPDevice
import com.tellebex.focus.focus.HYDDevice
import com.tellebex.focus.focus.SignedRegisterValue

internal class CoolingStagesNotTwo(
    private val owner: SharedOtherConfig,
    private val regNumberOfCoolingStages: String
) : () -> Boolean {

    override fun invoke(): Boolean {
        val isHydDevice = owner.device is HYDDevice
        // A missing register, or a value that is not signed, hides the switch on HYD (which names
        // no register here) and shows it elsewhere, before any other check.
        val value = (owner.device.holdingRegister(regNumberOfCoolingStages)?.value as? SignedRegisterValue)
            ?: return isHydDevice
        // HP devices and software versions below 550 pass whatever the count; otherwise only a
        // count of exactly 2 fails.
        return owner.device is HPDevice || owner.device.softwareVersion < 550 ||
            value.value <= 1 || value.value >= 3
    }

}
