package com.tellebex.focus.devices.flx

import com.tellebex.focus.table.SelectionBinding
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedRegisterWrapper

// From firmware 720 on, shown in mode 1 unless the source signal is 5.
internal class InputTemperatureRangeMaxHidden(
  private val inputMode: SelectionBinding,
  private val source: EnumSignedRegisterWrapper<FLXInputsConfig.AnalogInputSignalType>,
  private val config: FLXInputsConfig
) : () -> Boolean {
  override fun invoke(): Boolean {
    val mode = inputMode as? SignedRegisterWrapper
    if (mode != null && config.device.softwareVersion >= 720) {
      // Example: mode 1 with signal 3 shows it; mode 1 with signal 5 hides it.
      return !(mode.signedValue == 1 && source.signedValue != 5)
    }
    // Older firmware, or a mode of another binding type, stays hidden.
    return true
  }
}
