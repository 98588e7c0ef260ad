/*
 * Sets up the baseboard override element with its tag and label, and shows it only while
 * baseboardOutput is 4.
 */
package com.tellebex.focus.devices.vav

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.OutputOverrideElement

internal class BaseboardValue4OverrideSetup(private val context: MainApplication, private val accessor: VAVDeviceAccessor) : (OutputOverrideElement) -> Unit
{
    override fun invoke(v: OutputOverrideElement)
    {
        with(v)
        {
            tag = "Baseboard"
            // The accessor is read each time this runs rather than once at setup, and any number
            // other than 4 hides it.
            hidden = { accessor.baseboardOutput != 4 }
            text = context.getString(R.string.vav_visualiser_override_baseboard)
        }
    }
}
