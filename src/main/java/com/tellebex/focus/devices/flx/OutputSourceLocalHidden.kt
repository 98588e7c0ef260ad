/*
 * Hides the local source selector unless the source reads LOCAL. For a non-signed source the as?
 * cast gives null, which never matches, so that hides it too.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class OutputSourceLocalHidden(
    private val outputConfig: FLXOutputConfig
): Function0<Boolean> {

    override fun invoke(): Boolean {
        if ((outputConfig.outputSource as? SignedRegisterWrapper)?.signedValue != FLXOutputConfig.OutputSource.LOCAL.value) {
            return true
        }
        return false
    }
}
