/*
 * Configures a StringElement as the active setpoints row, tying its visibility to the accessor's
 * demand flags and its text and tap action to the visualiser.
 */
package com.tellebex.focus.devices.mua

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator
import androidx.appcompat.content.res.AppCompatResources

internal class ActiveSetpointsElementSetup(private val context: MainApplication, private val accessor: MUADeviceAccessor, private val visualiser: MUADeviceVisualiser) : (StringElement) -> Unit {

    override fun invoke(it: StringElement) {
        it.icon = AppCompatResources.getDrawable(context, R.drawable.ic_thermostat)
        it.text = context.getString(R.string.dev_visualiser_zonestatus_activesetpoints)
        it.hidden = ActiveSetpointsHiddenCondition(accessor)
        // The binding wraps ActiveSetpointsText, which reads both setpoints from the device each
        // time it is invoked.
        it.binding = StringGenerator(ActiveSetpointsText(context, visualiser))
        it.onSelect = ActiveSetpointsSelectAction(visualiser)
    }
}
