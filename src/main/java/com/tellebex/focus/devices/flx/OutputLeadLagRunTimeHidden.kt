/*
 * Hides the lead/lag run time field unless two things hold: the source is BACKUP and the lead/lag
 * mode is ALTERNATE_WITH_FIXED_RUN_TIME. A non-signed source hides it as well.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class OutputLeadLagRunTimeHidden(
    private val config: FLXOutputConfig,
    private val setupLeadLagMode: EnumSignedRegisterWrapper<FLXOutputConfig.LeadLagMode>
) :
    () -> Boolean {
    override operator fun invoke(): Boolean {
        val outputSource = config.outputSource
        if (outputSource !is SignedRegisterWrapper) return true
        return outputSource.signedValue != FLXOutputConfig.OutputSource.BACKUP.value ||
            setupLeadLagMode.enumValue != FLXOutputConfig.LeadLagMode.ALTERNATE_WITH_FIXED_RUN_TIME
    }
}
