/*
 * True when morning warm-up drives none of DO4, AO1 and, on a BaseRTUDevice, DO5. For example, a
 * non-RTU device with DO5's bit set but DO4 and AO1 clear still gives true.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.focus.BaseRTUDevice
import com.tellebex.focus.utilities.BitSignedRegisterWrapper

internal class MorningWarmUpZdoSwitchHiddenUnlessOutputActive(private val mwuActivateDO4: BitSignedRegisterWrapper, private val config: SharedHeatingConfig, private val mwuActivateDO5: BitSignedRegisterWrapper, private val mwuActivateAO1: BitSignedRegisterWrapper) :
  Function0<Boolean> {
  override fun invoke() = !mwuActivateDO4.boolValue && (config.device !is BaseRTUDevice || !mwuActivateDO5.boolValue) && !mwuActivateAO1.boolValue
}
