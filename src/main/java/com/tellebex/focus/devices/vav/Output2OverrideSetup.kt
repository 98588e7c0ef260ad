/*
 * Prepares the Output2 override element with its tag, resource text and a hidden rule bound to the
 * visualiser.
 */
package com.tellebex.focus.devices.vav

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.OutputOverrideElement

class Output2OverrideSetup(
    private val context: MainApplication,
    private val visualiser: VAVDeviceVisualiser
) : (OutputOverrideElement) -> Unit {
    override fun invoke(it: OutputOverrideElement) {
        it.tag = "Output2"
        // The rule reads hardwareVersion each time it runs, so version 25 gives false and 31 gives
        // true.
        it.hidden = Output2OverrideHidden(visualiser)
        it.text = context.getString(R.string.vav_visualiser_override_output2)
    }
}
