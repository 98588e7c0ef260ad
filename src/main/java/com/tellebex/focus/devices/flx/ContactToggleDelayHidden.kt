/*
 * Predicate on one input's settings that yields false only on software version 720 or later, when
 * the input mode's signed value is 2, contact mode i is TOGGLE and contactToggleUponClosure is
 * set.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.table.SelectionBinding
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.UnsignedRegisterWrapper

internal class ContactToggleDelayHidden(
    private val inputMode: SelectionBinding,
    private val config: FLXInputsConfig,
    private val i: Int,
    private val contactToggleUponClosure: UnsignedRegisterWrapper,
) : () -> Boolean {

    override fun invoke(): Boolean {
        // Any mode binding that is not a SignedRegisterWrapper yields true.
        val signedInputMode = inputMode as? SignedRegisterWrapper
            ?: return true
        return if (config.device.softwareVersion >= 720)
            signedInputMode.signedValue != 2 || config.contactMode[i].enumValue != FLXInputsConfig.ContactMode.TOGGLE || !contactToggleUponClosure.boolValue
        else
            true
    }

}
