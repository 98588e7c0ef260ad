package com.tellebex.focus.devices.flx

import com.tellebex.focus.table.SelectionBinding
import com.tellebex.focus.utilities.SignedRegisterWrapper

/**
 * Returns true on devices below version 720, or when the binding is not a register; otherwise
 * false only at 8.
 */
class InputHumidityRangeMinHidden(private val config: FLXInputsConfig, private val inputMode: SelectionBinding): () -> Boolean {
    override fun invoke(): Boolean {
        if (config.device.softwareVersion < 720) {
            return true
        }

        val inputMode = inputMode as? SignedRegisterWrapper
            ?: return true

        return inputMode.signedValue != 8
    }
}
