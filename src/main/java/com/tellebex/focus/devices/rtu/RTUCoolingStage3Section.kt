/*
 * Sets up the cooling stage 3 row of a status table: a localized label, visibility tied to cooling
 * mode 3 or 4, and a binding whose text comes from the Stage3Cooling register.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.base_rtu.BaseRTUDeviceAccessor
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

internal class RTUCoolingStage3Section(
    private val context: MainApplication,
    private val connected: Boolean,
    private val accessor: BaseRTUDeviceAccessor,
    private val visualiser: RTUDeviceVisualiser,
) : (StringElement) -> Unit {
    override fun invoke(it: StringElement) {
        val localizedName = context.getString(R.string.rtu_visualiser_status_coolingstage3)
        it.text = localizedName
        // Mode 2 hides this row while stages 1 and 2 stay visible, because each stage's predicate
        // uses its own range.
        it.hidden = RTUCoolingStage3Hidden(connected, accessor)
        val value = CoolingStage3Value(context, visualiser)
        val generator = StringGenerator(value)
        it.binding = generator
    }
}
