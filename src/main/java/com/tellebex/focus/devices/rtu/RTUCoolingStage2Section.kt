/*
 * Configures a StringElement as the cooling stage 2 row, attaching its localized label, a hidden
 * predicate keyed on cooling mode 2 to 4, and a StringGenerator binding over the stage 2 value.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.base_rtu.BaseRTUDeviceAccessor
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

internal class RTUCoolingStage2Section(
    private val context: MainApplication,
    private val connected: Boolean,
    private val accessor: BaseRTUDeviceAccessor,
    private val visualiser: RTUDeviceVisualiser,
) : (StringElement) -> Unit {
    override fun invoke(it: StringElement) {
        val localizedName = context.getString(R.string.rtu_visualiser_status_coolingstage2)
        it.text = localizedName
        // The predicate captures connected as it is now, while coolingMode is read again on each
        // evaluation.
        it.hidden = RTUCoolingStage2Hidden(connected, accessor)
        val value = CoolingStage2Value(context, visualiser)
        val generator = StringGenerator(value)
        it.binding = generator
    }
}
