/*
 * Fills a string table element for the heating analog output 1 status. It gets a fixed localized
 * label, is hidden while output 1 is inactive, and takes its text from a StatusHeatingAo1Text
 * built on the same accessor and visualiser.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.base_rtu.BaseRTUDeviceAccessor
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

internal class StatusHeatingAo1Setup(private val context: MainApplication, private val accessor: BaseRTUDeviceAccessor, private val visualiser: RTUDeviceVisualiser) : ((StringElement) -> Unit) {
    override fun invoke(element: StringElement) {
        element.text = context.getString(R.string.rtu_visualiser_status_heatingao1)
        element.hidden = StatusHeatingAo1Hidden(accessor)
        element.binding = StringGenerator(StatusHeatingAo1Text(context, visualiser, accessor))
    }
}
