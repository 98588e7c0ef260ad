/*
 * Sets up a signed input element for the percent band. It takes its label from bandText and is
 * bound to setupPercentBand. Its hidden predicate is a SetupDifferentialDefaultHidden, built from
 * the same hidden-function factory and setup-action register.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.devices.flx.FLXOutputConfig.HiddenFuncMode
import com.tellebex.focus.devices.flx.FLXOutputConfig.SetupAction
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.StringGenerator

internal class PercentBandElementInit(
    val bandText: StringGenerator,
    val setupPercentBand: CustomUnsignedRegisterWrapper,
    val hiddenFuncForInputMode: (Int, HiddenFuncMode) -> () -> Boolean,
    val setupAction: EnumSignedRegisterWrapper<SetupAction>
) : Function1<SignedInputElement, Unit> {
    override fun invoke(it: SignedInputElement) {
        it.textBinding = bandText
        // Each element gets its own predicate object. That predicate reads the setup action every
        // time it is invoked, not once here.
        it.hidden = SetupDifferentialDefaultHidden(hiddenFuncForInputMode, setupAction)
        it.binding = setupPercentBand
    }
}
