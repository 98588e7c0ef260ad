/*
 * Acts as a no-argument predicate that is true only for a BaseRTUDevice or BRTUDevice with
 * software version 740 or higher.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.focus.BRTUDevice
import com.tellebex.focus.focus.BaseRTUDevice

internal class HeatingSoftwareCheck(private val config: SharedHeatingConfig) :
    () -> Boolean {
    override fun invoke(): Boolean =
        (config.device is BaseRTUDevice || config.device is BRTUDevice)
                && config.device.softwareVersion >= 740

}
