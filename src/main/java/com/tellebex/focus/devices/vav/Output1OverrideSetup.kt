package com.tellebex.focus.devices.vav

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.OutputOverrideElement

/**
 * Sets up the override element for output 1, and hides it on some hardware versions read from the
 * visualiser's current device.
 */
internal class Output1OverrideSetup(private val context: MainApplication, private val visualiser: VAVDeviceVisualiser) : (OutputOverrideElement) -> Unit
{
    override fun invoke(v: OutputOverrideElement)
    {
        with(v)
        {
            tag = "Output1"
            // The version is read on each evaluation; version 21, or any version of 30 or above,
            // hides the element, so versions 20 and 29 show it.
            hidden = { visualiser.device.hardwareVersion == 21 || visualiser.device.hardwareVersion >= 30 }
            text = context.getString(R.string.vav_visualiser_override_output1)
        }
    }
}
