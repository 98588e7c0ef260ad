/*
 * Hides the VFD override unless the device is an HPDevice with hardware 30 or more and a pressure
 * control mode other than 1. This is the complement of the damper predicate's mode test.
 */
package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.focus.HPDevice
import kotlin.jvm.internal.Lambda

class VfdOverrideHidden(private val visualiser: BaseHPDeviceVisualiser,
                        private val accessor: BaseHPDeviceAccessor) : Lambda<Boolean>(0), () -> Boolean {
    override fun invoke() = visualiser.device !is HPDevice
            || visualiser.device.hardwareVersion < 30
            || accessor.pressureControlMode == 1
}
