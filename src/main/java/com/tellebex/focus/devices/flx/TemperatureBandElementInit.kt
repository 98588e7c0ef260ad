/*
 * Sets up the temperature-band input element with its label from bandText and its binding to
 * setupTemperatureBand. Visibility comes only from the input-mode 1 DEFAULT predicate, with no
 * setup-action check.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.devices.flx.FLXOutputConfig.HiddenFuncMode
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.StringGenerator

internal class TemperatureBandElementInit(
    val bandText: StringGenerator,
    val hiddenFuncForInputMode: (Int, HiddenFuncMode) -> () -> Boolean,
    val setupTemperatureBand: CustomUnsignedRegisterWrapper
) : Function1<SignedInputElement, Unit> {
    override fun invoke(it: SignedInputElement) {
        it.textBinding = bandText
        // The factory is called once here, and the predicate it returns is stored rather than its
        // result.
        it.hidden = hiddenFuncForInputMode(1, HiddenFuncMode.DEFAULT)
        it.binding = setupTemperatureBand
    }
}
