package com.tellebex.focus.devices.flx

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.SignedRegisterValue

/**
 * Returns text to visualise zone status backup status.
 */
internal class ZoneStatusBackupText(private val context : MainApplication,
                                    private val visualiser: FLXDeviceVisualiser) : () -> String {
    override fun invoke(): String {
        // Stays generic_na when the register is missing or its value is not a SignedRegisterValue.
        var status = context.getString(R.string.generic_na)
        //Get value of the backup alert status register.
        val register = (visualiser.device.inputRegister("BackupAlertStatus")?.value)

        //If register is valid get currently shown backup alert status.
        if(register is SignedRegisterValue) {
            // Only 1 and 2 have their own texts; every other value, including 0 and negatives,
            // reads as OK.
            status = when (register.value) {
                1 -> context.getString(R.string.flx_visualiser_zonestatus_backupstatus_leadfail)
                2 -> context.getString(R.string.flx_visualiser_zonestatus_backupstatus_bothfail)
                else -> context.getString(R.string.flx_visualiser_zonestatus_backupstatus_ok)
            }
        }

        return status
    }
}
