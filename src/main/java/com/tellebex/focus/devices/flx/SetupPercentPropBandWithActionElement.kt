/*
 * Works as a setup function for a SignedInputElement. It labels the element with bandText and
 * binds its value to setupPercentPropBand.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.StringGenerator

internal class SetupPercentPropBandWithActionElement(
    private val bandText: StringGenerator,
    private val setupPercentPropBand: CustomUnsignedRegisterWrapper,
    private val hiddenFuncForInputMode: (Int, FLXOutputConfig.HiddenFuncMode) -> (() -> Boolean),
    private val setupAction: EnumSignedRegisterWrapper<FLXOutputConfig.SetupAction>
) : (SignedInputElement) -> Unit {

    override fun invoke(it: SignedInputElement) {
        it.textBinding = bandText
        // Unlike the other band elements, hiding here is not tied to a single fixed code.
        // SetupActionNotDifferential is given both the mode lookup function and the setup-action
        // register, so visibility can depend on the configured action.
        it.hidden = SetupActionNotDifferential(hiddenFuncForInputMode, setupAction)
        it.binding = setupPercentPropBand
    }
}
