package com.tellebex.focus.devices.flx

/**
 * The class used to format a configured setpoint
 */
class FLXDeviceVisualiserSetpointText(private val visualiser: FLXDeviceVisualiser, private val i: Int) : () -> String {
    /**
     * Reads this output's own setpoint registers, numbered from 1; a missing register gives empty
     * text.
     */
    override fun invoke(): String {
        // Fetch the data.
        val data = visualiser.device.inputRegister("OutputSetpoints${i+1}")

        // The value.
        return data?.let { visualiser.formattedOutputSetpoint(it, i) } ?: ""
    }
}
