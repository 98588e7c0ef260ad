/*
 * Works as a setup function for a SignedInputElement. It sets the element's label to bandText,
 * binds its value to the setupPercent1DecBand register and attaches a hide predicate.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.StringGenerator

internal class SetupPercent1DecBandElement(
    private val bandText: StringGenerator,
    private val hiddenFuncForInputMode: (Int, FLXOutputConfig.HiddenFuncMode) -> (() -> Boolean),
    private val setupPercent1DecBand: CustomUnsignedRegisterWrapper
) : (SignedInputElement) -> Unit {

    override fun invoke(it: SignedInputElement) {
        it.textBinding = bandText
        // The lookup runs once, with code 11 and DEFAULT mode. The returned predicate is what the
        // element evaluates later to decide whether it is hidden.
        it.hidden =
            hiddenFuncForInputMode(
                11,
                FLXOutputConfig.HiddenFuncMode.DEFAULT
            )
        it.binding = setupPercent1DecBand
    }
}
