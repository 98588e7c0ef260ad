/*
 * Builds a predicate that is true when the old setpoint function is hidden for input mode 3, or
 * when the setup action is anything but differential.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.devices.flx.FLXOutputConfig.HiddenFuncMode
import com.tellebex.focus.devices.flx.FLXOutputConfig.SetupAction
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class SetupActionNotDifferential(
    private val hiddenFuncForInputMode: (Int, HiddenFuncMode) -> () -> Boolean,
    private val setupAction: EnumSignedRegisterWrapper<SetupAction>
): () -> Boolean {

    override fun invoke(): Boolean {
        // The hidden check is built anew on each call, and the || operator skips reading the
        // action when that check is already true.
        return hiddenFuncForInputMode(3, HiddenFuncMode.OLD_SETPOINT)() || setupAction.enumValue != SetupAction.DIFFERENTIAL
    }
}
