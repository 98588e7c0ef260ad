/*
 * Prepares the Output4 override element with its tag, resource text and a hidden rule built on the
 * visualiser.
 */
package com.tellebex.focus.devices.vav

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.OutputOverrideElement

class Output4OverrideSetup(
    private val context: MainApplication,
    private val visualiser: VAVDeviceVisualiser
) : (OutputOverrideElement) -> Unit {
    override fun invoke(it: OutputOverrideElement) {
        it.tag = "Output4"
        // Each time the rule runs it reads hardwareVersion: version 30 gives true and 22 gives
        // false.
        it.hidden = Output4OverrideHidden(visualiser)
        it.text = context.getString(R.string.vav_visualiser_override_output4)
    }
}
