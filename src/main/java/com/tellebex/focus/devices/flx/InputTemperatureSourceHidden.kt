/*
 * Supplies a no-argument boolean predicate that checks the input-mode selection and the device
 * software version afresh each time it is invoked.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.table.SelectionBinding
import com.tellebex.focus.utilities.SignedRegisterWrapper

class InputTemperatureSourceHidden(private val inputMode: SelectionBinding, private val config: FLXInputsConfig): () -> Boolean {
    override fun invoke(): Boolean {
        val inputMode = inputMode as? SignedRegisterWrapper
            ?: return true
        if (config.device.softwareVersion >= 720) {
            // From version 720 on, only mode value 1 yields false.
            return inputMode.signedValue != 1
        } else {
            return true
        }
    }
}
