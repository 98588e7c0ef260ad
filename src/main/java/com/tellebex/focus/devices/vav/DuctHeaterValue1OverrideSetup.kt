/*
 * Sets up the duct heater override element so that it appears only while ductHeaterOutput()
 * returns 1.
 */
package com.tellebex.focus.devices.vav

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.OutputOverrideElement

internal class DuctHeaterValue1OverrideSetup(private val context: MainApplication, private val accessor: VAVDeviceAccessor) : (OutputOverrideElement) -> Unit
{
    override fun invoke(v: OutputOverrideElement)
    {
        with(v)
        {
            tag = "DuctHeater"
            // The method is called again on each evaluation of hidden, so the result follows the
            // current state; any other return hides the element.
            hidden = { accessor.ductHeaterOutput() != 1 }
            text = context.getString(R.string.vav_visualiser_override_ductheater)
        }
    }
}
