/*
 * Differs from SetupPiLoopDefaultHidden only in asking the factory for the OLD_SETPOINT predicate
 * of input mode 3.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.devices.flx.FLXOutputConfig.HiddenFuncMode
import com.tellebex.focus.devices.flx.FLXOutputConfig.SetupAction
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class SetupPiLoopOldSetpointHidden(
    val hiddenFuncForInputMode: (Int, HiddenFuncMode) -> () -> Boolean,
    val setupAction: EnumSignedRegisterWrapper<SetupAction>
) : Function0<Boolean> {
    override fun invoke(): Boolean {
        // The element is visible only when the action is PI_LOOP and the OLD_SETPOINT predicate
        // returns false.
        return hiddenFuncForInputMode(3,
            HiddenFuncMode.OLD_SETPOINT)() || setupAction.enumValue != SetupAction.PI_LOOP
    }
}
