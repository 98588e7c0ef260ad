package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.SignedRegisterWrapper

/**
 * The class used to hide a configured setpoint.
 */
class FLXDeviceVisualiserSetpointHiddenOtherSource(private val accessor: FLXDeviceAccessor, private val i: Int, private val visualiser: FLXDeviceVisualiser, private val backupSource: SignedRegisterWrapper) : () -> Boolean {
    override fun invoke(): Boolean {
        // Determine if the configured output source type is 0 or not.
        return if (accessor.outputSourceType(i+1) != 0 && visualiser.device.softwareVersion >= 720) {
            // Shown only when another output is the backup source and the second lookup does not
            // give type 4.
            !(backupSource.signedValue != i && accessor.outputSourceType(i+1, false) != 4)
        } else {
            true
        }
    }
}
