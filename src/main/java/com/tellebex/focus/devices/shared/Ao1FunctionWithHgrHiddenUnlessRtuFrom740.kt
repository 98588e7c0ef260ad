/*
 * The exact negation of Ao1FunctionHiddenOnRtuFrom740: true for any device that is not an RTU
 * type, and true for an RTU below version 740.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.focus.BRTUDevice
import com.tellebex.focus.focus.BaseRTUDevice

internal class Ao1FunctionWithHgrHiddenUnlessRtuFrom740(private val config: SharedHeatingConfig) : Function0<Boolean> {
  override fun invoke() = (config.device !is BaseRTUDevice && config.device !is BRTUDevice) || config.device.softwareVersion < 740
}
