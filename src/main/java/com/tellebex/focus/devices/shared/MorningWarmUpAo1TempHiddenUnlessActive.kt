/*
 * True until morning warm-up's AO1 activation bit is set; the bit is read at each call.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.utilities.BitSignedRegisterWrapper

internal class MorningWarmUpAo1TempHiddenUnlessActive(private val mwuActivateAO1: BitSignedRegisterWrapper) : Function0<Boolean> {
  override fun invoke() = !mwuActivateAO1.boolValue
}
