/*
 * Configures a string element for the hot deck setpoint, with the same visibility rule as the cold
 * deck (sequences 0 and 4) and text from HotDeckText.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

internal class HotDeckSetup(private val context: MainApplication, private val accessor: HYDDeviceAccessor, private val visualiser: HYDDeviceVisualiser) : (StringElement) -> Unit {
    override fun invoke(it: StringElement) {
        it.text = context.getString(R.string.hyd_visualiser_setpoints_hotdeck)
        it.hidden = HotDeckHidden(accessor)
        // HotDeckText picks its register by sequence, so the binding is a text generator rather
        // than a fixed register wrapper.
        it.binding = StringGenerator(HotDeckText(context, accessor, visualiser))
    }
}
