/*
 * Configures the reversing valve state element with a resource label and text from
 * ReversingValveStateText; unlike the tank setups, it sets no hidden rule.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

internal class ReversingValveSectionConfig(private val context: MainApplication, private val visualiser: HYDDeviceVisualiser) : (StringElement) -> Unit {
    override fun invoke(it: StringElement) {
        it.text = context.getString(R.string.hyd_visualiser_reversingvalve_state)
        it.binding = StringGenerator(ReversingValveStateText(context, visualiser))
    }
}
