/*
 * Decides whether the source field hides, using the input mode alone.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.table.SelectionBinding
import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class InputNoUnitSourceHidden(
    private val inputMode: SelectionBinding,
) : () -> Boolean {

    override fun invoke(): Boolean {
        // Non-signed bindings return early and are treated as hidden, not shown.
        val signedInputMode = inputMode as? SignedRegisterWrapper
            ?: return true
        return signedInputMode.signedValue != 27
    }

}
