/*
 * Works as a setup function for a SignedInputElement. It sets the element's label to bandText,
 * binds its value to the setupGasPPMBand register and attaches a hide predicate.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.StringGenerator

internal class SetupGasPPMBandElement(
    private val bandText: StringGenerator,
    private val hiddenFuncForInputMode: (Int, FLXOutputConfig.HiddenFuncMode) -> (() -> Boolean),
    private val setupGasPPMBand: CustomUnsignedRegisterWrapper
) : (SignedInputElement) -> Unit {

    override fun invoke(it: SignedInputElement) {
        it.textBinding = bandText
        // The lookup for code 7 runs once per invoke. The returned predicate is stored for later
        // visibility checks.
        it.hidden = hiddenFuncForInputMode(7, FLXOutputConfig.HiddenFuncMode.DEFAULT)
        it.binding = setupGasPPMBand
    }
}
