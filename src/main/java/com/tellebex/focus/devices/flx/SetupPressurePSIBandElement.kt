/*
 * Works as a setup function for a SignedInputElement. It sets the element's label to bandText,
 * binds its value to the setupPressurePSIBand register and attaches a hide predicate.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.StringGenerator

internal class SetupPressurePSIBandElement(
    private val bandText: StringGenerator,
    private val hiddenFuncForInputMode: (Int, FLXOutputConfig.HiddenFuncMode) -> (() -> Boolean),
    private val setupPressurePSIBand: CustomUnsignedRegisterWrapper
) : (SignedInputElement) -> Unit {

    override fun invoke(it: SignedInputElement) {
        it.textBinding = bandText
        // Code 6 is resolved once here. The element keeps the returned predicate and consults it
        // each time it needs to know if it is hidden.
        it.hidden = hiddenFuncForInputMode(6, FLXOutputConfig.HiddenFuncMode.DEFAULT)
        it.binding = setupPressurePSIBand
    }
}
