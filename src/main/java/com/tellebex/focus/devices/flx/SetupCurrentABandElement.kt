/*
 * Works as a setup function for a SignedInputElement. It sets the element's label to bandText,
 * binds its value to the setupCurrentABand register and attaches a hide predicate.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.StringGenerator

internal class SetupCurrentABandElement(
    private val bandText: StringGenerator,
    private val hiddenFuncForInputMode: (Int, FLXOutputConfig.HiddenFuncMode) -> (() -> Boolean),
    private val setupCurrentABand: CustomUnsignedRegisterWrapper
) : (SignedInputElement) -> Unit {

    override fun invoke(it: SignedInputElement) {
        it.textBinding = bandText
        // The lookup for code 14 runs once, here. The predicate it returns is stored and decides
        // visibility later.
        it.hidden = hiddenFuncForInputMode(14, FLXOutputConfig.HiddenFuncMode.DEFAULT)
        it.binding = setupCurrentABand
    }
}
