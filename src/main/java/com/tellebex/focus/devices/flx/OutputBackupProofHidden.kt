/*
 * Hides the backup proof field unless the output source is a signed register reading BACKUP, so
 * any other source type also hides it.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class OutputBackupProofHidden(private val config: FLXOutputConfig) :
    () -> Boolean {
    override operator fun invoke(): Boolean {
        val outputSource = config.outputSource
        if (outputSource !is SignedRegisterWrapper) return true
        return outputSource.signedValue != FLXOutputConfig.OutputSource.BACKUP.value
    }
}
