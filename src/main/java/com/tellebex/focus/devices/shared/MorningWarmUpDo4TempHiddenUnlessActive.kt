/*
 * True while morning warm-up's DO4 activation bit is clear, and false once it is set.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.utilities.BitSignedRegisterWrapper

internal class MorningWarmUpDo4TempHiddenUnlessActive(private val mwuActivateDO4: BitSignedRegisterWrapper) : Function0<Boolean> {
  override fun invoke() = !mwuActivateDO4.boolValue
}
