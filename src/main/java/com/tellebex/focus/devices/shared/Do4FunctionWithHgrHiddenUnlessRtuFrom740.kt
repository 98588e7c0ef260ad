/*
 * Same test as Ao1FunctionWithHgrHiddenUnlessRtuFrom740: true for devices that are not RTU types,
 * and true for RTU devices below version 740.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.focus.BRTUDevice
import com.tellebex.focus.focus.BaseRTUDevice

internal class Do4FunctionWithHgrHiddenUnlessRtuFrom740(private val config: SharedHeatingConfig) : Function0<Boolean> {
  override fun invoke() = (config.device !is BaseRTUDevice && config.device !is BRTUDevice) || config.device.softwareVersion < 740
}
