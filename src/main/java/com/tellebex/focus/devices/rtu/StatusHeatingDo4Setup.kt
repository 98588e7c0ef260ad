/*
 * Fills a string table element for the heating digital output 4 status. It gets a localized label,
 * takes its visibility from HeatingDo4Hidden and its text from HeatingDo4Value, and both read the
 * same accessor.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.base_rtu.BaseRTUDeviceAccessor
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

internal class StatusHeatingDo4Setup(private val context: MainApplication, private val accessor: BaseRTUDeviceAccessor, private val visualiser: RTUDeviceVisualiser) : ((StringElement) -> Unit) {
    override fun invoke(element: StringElement) {
        element.text = context.getString(R.string.rtu_visualiser_status_heatingdo4)
        element.hidden = HeatingDo4Hidden(accessor)
        element.binding = StringGenerator(HeatingDo4Value(context, visualiser, accessor))
    }
}
