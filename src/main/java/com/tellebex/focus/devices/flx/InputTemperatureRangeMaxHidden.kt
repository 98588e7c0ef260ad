package com.tellebex.focus.devices.flx

import com.tellebex.focus.table.SelectionBinding
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedRegisterWrapper

// From firmware 720 on, hidden in mode 1 unless the source signal is 5.
internal class InputTemperatureRangeMaxHidden(
  private val inputMode: SelectionBinding,
  private val source: EnumSignedRegisterWrapper<FLXInputsConfig.AnalogInputSignalType>,
  private val config: FLXInputsConfig
) : () -> Boolean {
  override fun invoke(): Boolean {
    val mode = inputMode as? SignedRegisterWrapper
    if (mode != null) {
      val signal = source as? SignedRegisterWrapper
      if (signal != null && config.device.softwareVersion >= 720) {
        // Example: mode 1 with signal 3 disables; mode 1 with signal 5 enables.
        return !(mode.signedValue == 1 && signal.signedValue != 5)
      }
    }
    // Older firmware, or a mode or source of another binding type, stays enabled.
    return true
  }
}
