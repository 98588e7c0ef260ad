/*
 * Sets up a signed input element for the no-unit band: its label comes from bandText, its value
 * binds to setupNoUnitBand, and its visibility check comes from hiddenFuncForInputMode called with
 * 27 and DEFAULT.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.StringGenerator

internal class OutputNoUnitBandElement(
    private val bandText: StringGenerator,
    private val hiddenFuncForInputMode: (Int, FLXOutputConfig.HiddenFuncMode) -> () -> Boolean,
    private val setupNoUnitBand: CustomUnsignedRegisterWrapper
) : (SignedInputElement) -> Unit {
    override fun invoke(it: SignedInputElement) {
        it.textBinding = bandText
        it.hidden =
            hiddenFuncForInputMode(27, FLXOutputConfig.HiddenFuncMode.DEFAULT)
        it.binding =
            setupNoUnitBand
    }
}
