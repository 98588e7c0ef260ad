package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.SignedRegisterWrapper

/**
 * The class used to format a configured setpoint that belongs in a bulleted list.
 */
class FLXDeviceVisualiserBulletedSetpointText(private val visualiser: FLXDeviceVisualiser, private val backupSource: SignedRegisterWrapper, private val i: Int) : () -> String {
    /**
     * Reads the backup source's setpoints, turning its zero-based index into a one-based name, but
     * formats them for output i; a missing register gives empty text.
     */
    override fun invoke(): String {
        // Fetch the data.
        val data = visualiser.device.inputRegister("OutputSetpoints${backupSource.signedValue+1}")

        // The value.
        return data?.let { visualiser.formattedOutputSetpoint(it, i) } ?: ""
    }
}
