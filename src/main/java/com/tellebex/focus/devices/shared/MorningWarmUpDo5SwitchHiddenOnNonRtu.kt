/*
 * True for any device that is not a BaseRTUDevice, whatever its software version.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.focus.BaseRTUDevice

internal class MorningWarmUpDo5SwitchHiddenOnNonRtu(private val config: SharedHeatingConfig) : Function0<Boolean> {
  override fun invoke() = config.device !is BaseRTUDevice
}
