/*
 * Prepares the Output5 override element with its tag, resource text and an Output5OverrideHidden
 * rule built on the accessor.
 */
package com.tellebex.focus.devices.vav

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.OutputOverrideElement

class Output5OverrideSetup(
    private val context: MainApplication,
    private val accessor: VAVDeviceAccessor
) : (OutputOverrideElement) -> Unit {
    override fun invoke(it: OutputOverrideElement) {
        it.tag = "Output5"
        // Visibility follows accessor flags, not hardware version.
        it.hidden = Output5OverrideHidden(accessor)
        it.text = context.getString(R.string.vav_visualiser_override_output5)
    }
}
