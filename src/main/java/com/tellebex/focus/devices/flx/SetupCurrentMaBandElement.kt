/*
 * Works as a setup function for a SignedInputElement. It sets the element's label to bandText,
 * binds its value to the setupCurrentMaBand register and attaches a hide predicate.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.StringGenerator

internal class SetupCurrentMaBandElement(
    private val bandText: StringGenerator,
    private val hiddenFuncForInputMode: (Int, FLXOutputConfig.HiddenFuncMode) -> (() -> Boolean),
    private val setupCurrentMaBand: CustomUnsignedRegisterWrapper
) : (SignedInputElement) -> Unit {

    override fun invoke(it: SignedInputElement) {
        it.textBinding = bandText
        // The lookup for code 13 runs once, at invoke time. Only the returned predicate is kept on
        // the element.
        it.hidden = hiddenFuncForInputMode(13, FLXOutputConfig.HiddenFuncMode.DEFAULT)
        it.binding = setupCurrentMaBand
    }
}
