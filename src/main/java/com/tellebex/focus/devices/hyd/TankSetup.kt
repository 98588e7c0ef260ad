/*
 * Configures the tank setpoint element, which is visible only for sequences other than 0, 4 and 5,
 * with text from TankText.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

internal class TankSetup(private val context: MainApplication, private val accessor: HYDDeviceAccessor, private val visualiser: HYDDeviceVisualiser) : (StringElement) -> Unit {
    override fun invoke(it: StringElement) {
        it.text = context.getString(R.string.hyd_visualiser_setpoints_tank)
        it.hidden = TankHidden(accessor)
        // TankText takes no context, so a missing register yields an empty string rather than
        // not-available.
        it.binding = StringGenerator(TankText(accessor, visualiser))
    }
}
