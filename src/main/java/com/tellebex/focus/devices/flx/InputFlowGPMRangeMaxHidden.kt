/*
 * Reports hidden unless the input mode binding is a SignedRegisterWrapper whose signedValue is
 * 0x13, that is 19.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.table.SelectionBinding
import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class InputFlowGPMRangeMaxHidden(private val inputMode: SelectionBinding) : () -> Boolean {
    override fun invoke(): Boolean = (inputMode as? SignedRegisterWrapper)?.run { signedValue != 0x13 } ?: true
}
