/*
 * Prepares the Output3 override element with its tag, resource text and an Output3OverrideHidden
 * rule bound to the visualiser.
 */
package com.tellebex.focus.devices.vav

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.OutputOverrideElement

class Output3OverrideSetup(
    private val context: MainApplication,
    private val visualiser: VAVDeviceVisualiser
) : (OutputOverrideElement) -> Unit {
    override fun invoke(it: OutputOverrideElement) {
        it.tag = "Output3"
        // The rule reads hardwareVersion each time it runs: version 21 gives true and 29 gives
        // false.
        it.hidden = Output3OverrideHidden(visualiser)
        it.text = context.getString(R.string.vav_visualiser_override_output3)
    }
}
