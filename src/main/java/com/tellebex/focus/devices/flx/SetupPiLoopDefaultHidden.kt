/*
 * Hides an element when the input-mode 3 DEFAULT predicate returns true, or when the setup action
 * is not PI_LOOP.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.devices.flx.FLXOutputConfig.HiddenFuncMode
import com.tellebex.focus.devices.flx.FLXOutputConfig.SetupAction
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class SetupPiLoopDefaultHidden(
    val hiddenFuncForInputMode: (Int, HiddenFuncMode) -> () -> Boolean,
    val setupAction: EnumSignedRegisterWrapper<SetupAction>
) : Function0<Boolean> {
    override fun invoke(): Boolean {
        // Example: if the predicate returns false and the action is PI_LOOP, the result is false
        // and the element shows. Any other action hides it.
        return hiddenFuncForInputMode(3,
            HiddenFuncMode.DEFAULT)() || setupAction.enumValue != SetupAction.PI_LOOP
    }
}
