/*
 * Sets up the active setpoints row with a thermostat icon, a title, and a label made by
 * VAVActiveSetpointsText. Selecting the row opens the setpoints page through
 * VAVActiveSetpointsSelect.
 */
package com.tellebex.focus.devices.vav

import androidx.appcompat.content.res.AppCompatResources

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

class VAVZoneStatusSetpointsSetup(private val context: MainApplication, private val visualiser: VAVDeviceVisualiser): (StringElement) -> Unit {

    override fun invoke(e: StringElement) {
        e.icon = AppCompatResources.getDrawable(context, R.drawable.ic_thermostat)
        val title = context.getString(R.string.dev_visualiser_zonestatus_activesetpoints)
        e.text = title
        // The label function itself is handed over, not its result, so VAVActiveSetpointsText runs
        // each time StringGenerator invokes it.
        e.binding = StringGenerator(VAVActiveSetpointsText(context, visualiser))
        e.onSelect = VAVActiveSetpointsSelect(visualiser)
    }

}
