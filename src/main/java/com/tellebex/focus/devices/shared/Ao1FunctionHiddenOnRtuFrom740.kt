/*
 * Returns true only for a BaseRTUDevice or BRTUDevice running software version 740 or above; for
 * example, 740 gives true and 739 gives false.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.focus.BRTUDevice
import com.tellebex.focus.focus.BaseRTUDevice

internal class Ao1FunctionHiddenOnRtuFrom740(private val config: SharedHeatingConfig) : Function0<Boolean> {
  override fun invoke() = (config.device is BaseRTUDevice || config.device is BRTUDevice) && config.device.softwareVersion >= 740
}
