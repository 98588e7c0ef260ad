/*
 * Supplies a no-argument boolean predicate over an input-mode selection and a signal-source
 * register, reading the device software version from the shared inputs config on every call.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.table.SelectionBinding
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedRegisterWrapper

/**
 * Returns true if the mode is not a register, or the version is below 720.
 */
class InputTemperatureRangeMinHidden(private val inputMode: SelectionBinding, private val source: EnumSignedRegisterWrapper<FLXInputsConfig.AnalogInputSignalType>, private val config: FLXInputsConfig): () -> Boolean {
    override fun invoke(): Boolean {
        val inputMode = inputMode as? SignedRegisterWrapper
            ?: return true
        if (config.device.softwareVersion >= 720) {
            // Yields false only when the mode value is 1 and the source value is anything but 5;
            // for example, mode 1 with source 3 gives false, and mode 1 with source 5 gives true.
            return !(inputMode.signedValue == 1 && source.signedValue != 5)
        } else {
            return true
        }
    }
}
