/*
 * Hides the system mode override on device software below 730; for example, 729 is hidden and 730
 * is shown.
 */
package com.tellebex.focus.devices.base_hp

import kotlin.jvm.internal.Lambda

class SystemModeOverrideHidden(private val visualiser: BaseHPDeviceVisualiser) : Lambda<Boolean>(0), () -> Boolean {
    override fun invoke() = visualiser.device.softwareVersion < 730
}
