/*
 * Hides the setpoints row only on HPDevice units whose hardware version is below 30.
 */
package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.focus.HPDevice

class SetpointsHidden(
    private val visualiser: BaseHPDeviceVisualiser
): (() -> Boolean) {
    override fun invoke(): Boolean {
        return visualiser.device is HPDevice && visualiser.device.hardwareVersion < 30
    }
}
