/*
 * Sets up the damper's basic override element with its tag, its label and a visibility rule built
 * from several accessor flags.
 */
package com.tellebex.focus.devices.vav

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.BasicOverrideElement

internal class DamperOverrideSetup(private val context: MainApplication, private val accessor: VAVDeviceAccessor) : (BasicOverrideElement) -> Unit
{
    override fun invoke(v: BasicOverrideElement)
    {
        with(v)
        {
            tag = "Damper"
            // Hidden only when useHalomo is false, output5Control is nonzero, and the device is a
            // light VC1000 or VC2000 or has nonzero output 1 or 2 control; output5Control 0 keeps
            // it visible.
            hidden = { !accessor.useHalomo && (accessor.isLightVC1000 || accessor.isVC2000 || accessor.output1Control != 0 || accessor.output2Control != 0) && accessor.output5Control != 0 }
            text = context.getString(R.string.vav_visualiser_override_damper)
        }
    }
}
