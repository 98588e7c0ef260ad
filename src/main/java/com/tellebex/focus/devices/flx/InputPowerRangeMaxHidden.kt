package com.tellebex.focus.devices.flx

import com.tellebex.focus.table.SelectionBinding
import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class InputPowerRangeMaxHidden(private val inputMode: SelectionBinding) :
  () -> Boolean {
  /**
   * Shown only when the mode reads 16; non-signed bindings stay hidden.
   */
  override fun invoke(): Boolean =
    (inputMode as? SignedRegisterWrapper)
      ?.let { it.signedValue != 16 }
      ?: true
}
