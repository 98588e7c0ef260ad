/*
 * Works as a setup function for a SignedInputElement. It sets the element's label to bandText,
 * binds its value to the setupPressureInH2OBand register and attaches a hide predicate.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.StringGenerator

internal class SetupPressureInH2OBandElement(
    private val bandText: StringGenerator,
    private val hiddenFuncForInputMode: (Int, FLXOutputConfig.HiddenFuncMode) -> (() -> Boolean),
    private val setupPressureInH2OBand: CustomUnsignedRegisterWrapper
) : (SignedInputElement) -> Unit {

    override fun invoke(it: SignedInputElement) {
        it.textBinding = bandText
        // The lookup for code 5 runs once, at invoke time. The predicate it returns is stored and
        // evaluated later to hide the element.
        it.hidden = hiddenFuncForInputMode(5, FLXOutputConfig.HiddenFuncMode.DEFAULT)
        it.binding = setupPressureInH2OBand
    }
}
