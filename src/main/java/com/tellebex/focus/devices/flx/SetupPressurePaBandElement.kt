/*
 * Works as a setup function for a SignedInputElement. It sets the element's label to bandText,
 * binds its value to the setupPressurePaBand register and attaches a hide predicate.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.StringGenerator

internal class SetupPressurePaBandElement(
    private val bandText: StringGenerator,
    private val hiddenFuncForInputMode: (Int, FLXOutputConfig.HiddenFuncMode) -> (() -> Boolean),
    private val setupPressurePaBand: CustomUnsignedRegisterWrapper
) : (SignedInputElement) -> Unit {

    override fun invoke(it: SignedInputElement) {
        it.textBinding = bandText
        // The lookup for code 9 runs once per invoke. Only the returned predicate is stored for
        // later visibility checks.
        it.hidden = hiddenFuncForInputMode(9, FLXOutputConfig.HiddenFuncMode.DEFAULT)
        it.binding = setupPressurePaBand
    }
}
