/*
 * Configures a StringElement as the zone setpoints row. It sets a thermostat icon and a label, a
 * hidden check on the device type, text built from the heat and cool setpoints, and a select
 * action that opens the setpoints page.
 */
package com.tellebex.focus.devices.rtu

import androidx.appcompat.content.res.AppCompatResources
import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.StringGenerator

internal class ZoneStatusSetpoints(
    private val context: MainApplication,
    private val visualiser: RTUDeviceVisualiser,
    private val zoneTemp: SignedRegisterWrapper
) : (StringElement) -> Unit {
    override fun invoke(p1: StringElement) {
        p1.icon = AppCompatResources.getDrawable(this.context, R.drawable.ic_thermostat)
        p1.text = this.context.getString(R.string.dev_visualiser_zonestatus_setpoints)
        // The row is hidden for any device that is not a BRTUSDevice.
        p1.hidden = ZoneStatusSetpointsHidden(this.visualiser)
        p1.binding = StringGenerator(ZoneStatusSetpointsBinding(this.context, this.zoneTemp, this.visualiser))
        // Selecting the row forwards to the visualiser's delegate.
        p1.onSelect = ZoneStatusSetpointsSelect(this.visualiser)
    }
}
