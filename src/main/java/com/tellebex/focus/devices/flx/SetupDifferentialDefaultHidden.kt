/*
 * Hides an element when the input-mode 3 DEFAULT predicate returns true, or when the setup action
 * is anything other than DIFFERENTIAL.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.devices.flx.FLXOutputConfig.HiddenFuncMode
import com.tellebex.focus.devices.flx.FLXOutputConfig.SetupAction
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class SetupDifferentialDefaultHidden(
    val hiddenFuncForInputMode: (Int, HiddenFuncMode) -> () -> Boolean,
    val setupAction: EnumSignedRegisterWrapper<SetupAction>
) : Function0<Boolean> {
    override fun invoke(): Boolean {
        // The factory's returned predicate is called at once. Because || short-circuits, enumValue
        // is read only when that predicate returns false.
        return hiddenFuncForInputMode(3,
            HiddenFuncMode.DEFAULT)() || setupAction.enumValue != SetupAction.DIFFERENTIAL
    }
}
