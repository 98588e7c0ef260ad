/*
 * Hides the damper override unless the device is an HPDevice with hardware version 30 or more and
 * pressure control mode 1.
 */
package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.focus.HPDevice
import kotlin.jvm.internal.Lambda

class DamperOverrideHidden(private val visualiser: BaseHPDeviceVisualiser,
                           private val accessor: BaseHPDeviceAccessor) : Lambda<Boolean>(0), () -> Boolean {
    override fun invoke() = visualiser.device !is HPDevice
            || visualiser.device.hardwareVersion < 30
            || accessor.pressureControlMode != 1
}
