/*
 * Sets up the table element for cooling stage 1 with a fixed label, a visibility predicate and a
 * text binding that reads the stage register through the visualiser.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.base_brtu.BaseBRTUDeviceAccessor
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

internal class CoolingStage1Section(private val context: MainApplication, private val connected: Boolean, private val accessor: BaseBRTUDeviceAccessor, private val visualiser: RTUDeviceVisualiser) : (StringElement) -> Unit {
    override fun invoke(element: StringElement) {
        element.text = context.getString(R.string.rtu_visualiser_status_coolingstage1)
        // A predicate object is assigned rather than a Boolean, so the element can evaluate it
        // later against the accessor's cooling mode at that time.
        element.hidden = CoolingStage1Hidden(connected, accessor)
        // The text comes from the device register, not from the accessor, so the row shows what
        // was read rather than what was configured.
        element.binding = StringGenerator(CoolingStage1Text(context, visualiser))
    }
}
