/*
 * Returns true while the modulating boiler's backup-when-no-proof register reads false, read on
 * each call.
 */
package com.tellebex.focus.devices.blr

import com.tellebex.focus.utilities.SignedRegisterWrapper

class BackupWhenNoProofOffCheck(
    private val modulatingBoilerUseBackupWhenNoProof: SignedRegisterWrapper
) : Function0<Boolean> {
    override fun invoke(): Boolean =
            !modulatingBoilerUseBackupWhenNoProof.boolValue
}
