/*
 * Fills a table StringElement as the cooling stage 1 row: a fixed localized label, a hidden
 * predicate and a binding that yields the on or off text. The predicate and value objects are
 * stored on the element and are evaluated later, not during this call.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.base_rtu.BaseRTUDeviceAccessor
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

internal class RTUCoolingStage1Section(
    private val context: MainApplication,
    private val connected: Boolean,
    private val accessor: BaseRTUDeviceAccessor,
    private val visualiser: RTUDeviceVisualiser,
) : (StringElement) -> Unit {
    override fun invoke(it: StringElement) {
        val localizedName = context.getString(R.string.rtu_visualiser_status_coolingstage1)
        it.text = localizedName
        // The connected flag is copied into the predicate here, so a later change in connection
        // needs this section to run again.
        it.hidden = RTUCoolingStage1Hidden(connected, accessor)
        val value = CoolingStage1Value(context, visualiser)
        val generator = StringGenerator(value)
        it.binding = generator
    }
}
