package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.SignedRegisterWrapper

/**
 * The class used to hide a bulleted setpoint.
 */
class FLXDeviceVisualiserBulletedSetpointHidden(private val accessor: FLXDeviceAccessor, private val i: Int, private val visualiser: FLXDeviceVisualiser, private val backupSource: SignedRegisterWrapper, private val sourceIsLead: SignedRegisterWrapper) : () -> Boolean {
    /**
     * Shown only when output i+1 is configured, the software version is at least 720, another
     * output is the backup source, the second lookup gives type 4, and sourceIsLead is 0.
     */
    override fun invoke(): Boolean {
        // Determine if the configured output source type is 0 or not.
        return if (accessor.outputSourceType(i+1) != 0 && visualiser.device.softwareVersion >= 720) {
            // Another output is the backup source and this output's source type is 4.
            if (backupSource.signedValue != i && accessor.outputSourceType(i+1, false) == 4) {
                // Determine if the source is the lead or not.
                sourceIsLead.signedValue != 0
            } else {
                true
            }
        } else {
            // The row is also hidden when the output is unconfigured or the software version is
            // below 720.
            true
        }
    }
}
