/*
 * Prepares a StringElement as the cooling stage 4 row, giving it a localized label, a hidden
 * predicate that passes only for cooling mode 4, and a StringGenerator binding over the stage 4
 * value.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.base_rtu.BaseRTUDeviceAccessor
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

internal class RTUCoolingStage4Section(
    private val context: MainApplication,
    private val connected: Boolean,
    private val accessor: BaseRTUDeviceAccessor,
    private val visualiser: RTUDeviceVisualiser,
) : (StringElement) -> Unit {
    override fun invoke(it: StringElement) {
        val localizedName = context.getString(R.string.rtu_visualiser_status_coolingstage4)
        it.text = localizedName
        it.hidden = RTUCoolingStage4Hidden(connected, accessor)
        // A new value object is made on every call, and the element keeps only the one from the
        // most recent call.
        val value = CoolingStage4Value(context, visualiser)
        val generator = StringGenerator(value)
        it.binding = generator
    }
}
