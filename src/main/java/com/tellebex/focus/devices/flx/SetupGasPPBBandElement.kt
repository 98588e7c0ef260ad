/*
 * Works as a setup function for a SignedInputElement. It sets the element's label to bandText,
 * binds its value to the setupGasPPBBand register and attaches a hide predicate.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.StringGenerator

internal class SetupGasPPBBandElement(
    private val bandText: StringGenerator,
    private val hiddenFuncForInputMode: (Int, FLXOutputConfig.HiddenFuncMode) -> (() -> Boolean),
    private val setupGasPPBBand: CustomUnsignedRegisterWrapper
) : (SignedInputElement) -> Unit {

    override fun invoke(it: SignedInputElement) {
        it.textBinding = bandText
        // Code 10 is resolved into a predicate here. Visibility is checked whenever the element
        // reads hidden, not now.
        it.hidden = hiddenFuncForInputMode(10, FLXOutputConfig.HiddenFuncMode.DEFAULT)
        it.binding = setupGasPPBBand
    }
}
