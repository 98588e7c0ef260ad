/*
 * True on any device that is not a BaseRTUDevice. On a BaseRTUDevice it is true until morning
 * warm-up's DO5 bit is set.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.focus.BaseRTUDevice
import com.tellebex.focus.utilities.BitSignedRegisterWrapper

internal class MorningWarmUpDo5TempHiddenUnlessRtuActive(private val config: SharedHeatingConfig, private val mwuActivateDO5: BitSignedRegisterWrapper) :
  Function0<Boolean> {
  override fun invoke() = config.device !is BaseRTUDevice || !mwuActivateDO5.boolValue
}
