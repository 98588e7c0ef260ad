/*
 * Recomputes from the config's output source on every invoke; only the source register is read, no
 * other setting.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class OutputLeadLagSectionHidden(private val config: FLXOutputConfig) : () -> Boolean {
    override fun invoke() =
        config.outputSource.let {
            if (it is SignedRegisterWrapper) {
                // False only when the source is BACKUP.
                !(it.signedValue == FLXOutputConfig.OutputSource.BACKUP.value)
            } else {
                // Non-signed sources give true.
                true
            }
        }
}
