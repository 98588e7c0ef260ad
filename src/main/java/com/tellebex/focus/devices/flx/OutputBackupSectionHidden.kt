/*
 * Hides the backup section unless the source reads BACKUP. For a non-signed source the as? cast
 * gives null, which never equals BACKUP, so that hides it too.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class OutputBackupSectionHidden(
    private val outputConfig: FLXOutputConfig
): Function0<Boolean> {

    override fun invoke(): Boolean {
        if ((outputConfig.outputSource as? SignedRegisterWrapper)?.signedValue != FLXOutputConfig.OutputSource.BACKUP.value) {
            return true
        }
        return false
    }
}
