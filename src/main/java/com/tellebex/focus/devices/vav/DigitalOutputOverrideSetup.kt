package com.tellebex.focus.devices.vav

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.OutputOverrideElement

class DigitalOutputOverrideSetup(private val context: MainApplication) : (OutputOverrideElement) -> Unit {
    override fun invoke(it: OutputOverrideElement) {
        // Tags the element DigitalOutput and takes its text from a string resource; its hidden
        // rule is left untouched.
        it.tag = "DigitalOutput"
        it.text = context.getString(R.string.vav_visualiser_override_digitaloutput)
    }
}
