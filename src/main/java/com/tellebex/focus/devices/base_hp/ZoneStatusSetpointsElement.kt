/*
 * Fills in the setpoints row of the zone status table with a thermostat icon, a label, a hide
 * predicate, the text binding and a tap action. The shared zoneTemp wrapper is passed to
 * SetpointsStatusText, so the text falls back to n/a while the zone reading is out of range.
 */
package com.tellebex.focus.devices.base_hp

import androidx.appcompat.content.res.AppCompatResources
import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.StringGenerator

class ZoneStatusSetpointsElement(
    private val context: MainApplication,
    private val visualiser: BaseHPDeviceVisualiser,
    private val zoneTemp: SignedRegisterWrapper
) : (StringElement) -> Unit {
    override fun invoke(it: StringElement) {
        it.icon = AppCompatResources.getDrawable(
            context,
            R.drawable.ic_thermostat
        )
        it.text = context.getString(R.string.dev_visualiser_zonestatus_setpoints)
        it.hidden = SetpointsHidden(visualiser)
        it.binding = StringGenerator(
            SetpointsStatusText(context, zoneTemp, visualiser)
        )
        // Selecting the row opens the setpoints page through the visualiser's delegate.
        it.onSelect = SetpointsOnSelect(visualiser)
    }
}
