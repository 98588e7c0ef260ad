/*
 * Fills a string table element for the heating digital output 5 status. It gets a localized label,
 * its visibility comes from StatusHeatingDo5Hidden, and its text comes from StatusHeatingDo5Text.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.base_rtu.BaseRTUDeviceAccessor
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

internal class StatusHeatingDo5Setup(private val context: MainApplication, private val accessor: BaseRTUDeviceAccessor, private val connected: Boolean, private val visualiser: RTUDeviceVisualiser) : ((StringElement) -> Unit) {
    override fun invoke(element: StringElement) {
        element.text = context.getString(R.string.rtu_visualiser_status_heatingdo5)
        element.hidden = StatusHeatingDo5Hidden(accessor)
        // The connected flag is captured once here and passed through unchanged, so the text
        // generator keeps that value for its whole life.
        element.binding = StringGenerator(StatusHeatingDo5Text(context, connected, visualiser, accessor))
    }
}
