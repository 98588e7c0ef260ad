package com.tellebex.focus.devices.vav

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.OutputOverrideElement

class DuctHeaterOverrideSetup(
    private val context: MainApplication,
    private val accessor: VAVDeviceAccessor
) : (OutputOverrideElement) -> Unit {
    override fun invoke(it: OutputOverrideElement) {
        it.tag = "DuctHeater"
        // Visibility comes from a DuctHeaterValue5Hidden built on the accessor, so it follows
        // device settings.
        it.hidden = DuctHeaterValue5Hidden(accessor)
        it.text = context.getString(R.string.vav_visualiser_override_ductheater)
    }
}
