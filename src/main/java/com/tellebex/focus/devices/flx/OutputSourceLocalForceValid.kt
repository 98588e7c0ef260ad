/*
 * Marks the local output-source array valid, but only when the config's output source is a signed
 * register whose value equals OutputSource.LOCAL.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.devices.flx.FLXOutputConfig.OutputSource
import com.tellebex.focus.utilities.ArraySignedRegisterWrapper
import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class OutputSourceLocalForceValid(
    val config: FLXOutputConfig,
    val outputSourceLocal: ArraySignedRegisterWrapper
) : Function0<Unit> {
    override fun invoke() {
        // If outputSource is not a SignedRegisterWrapper, the callback returns without doing
        // anything.
        val srw = config.outputSource as? SignedRegisterWrapper ?: return
        if (srw.signedValue == OutputSource.LOCAL.value) {
            outputSourceLocal.forceValid()
        }
    }
}
