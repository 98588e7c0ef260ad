/*
 * Configures the setpoints row with a thermostat icon and a label. StringGenerator wraps
 * SetpointsSummaryText to supply its value text, and selecting the row opens the setpoints page
 * through OpenSetpointsPage.
 */
package com.tellebex.focus.devices.fcu

import androidx.appcompat.content.res.AppCompatResources
import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.StringGenerator

class SetpointsSectionConfig(private val context: MainApplication, private val zoneTemp: SignedRegisterWrapper, private val visualiser: FCUDeviceVisualiser): (StringElement) -> Unit {
    override fun invoke(it: StringElement) {
        it.icon = AppCompatResources.getDrawable(context, R.drawable.ic_thermostat)
        it.text = context.getString(R.string.dev_visualiser_zonestatus_setpoints)
        // The summary reads the same zoneTemp wrapper that the demand row's visibility check uses.
        it.binding = StringGenerator(SetpointsSummaryText(context, zoneTemp, visualiser))
        it.onSelect = OpenSetpointsPage(visualiser)
    }
}
