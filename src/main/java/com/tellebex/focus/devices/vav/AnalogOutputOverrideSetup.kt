/*
 * Prepares an analog output override element: sets its tag to AnalogOutput and its text from a
 * string resource.
 */
package com.tellebex.focus.devices.vav

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.OutputOverrideElement

class AnalogOutputOverrideSetup(private val context: MainApplication) : (OutputOverrideElement) -> Unit {
    override fun invoke(it: OutputOverrideElement) {
        it.tag = "AnalogOutput"
        it.text = context.getString(R.string.vav_visualiser_override_analogoutput)
    }
}
