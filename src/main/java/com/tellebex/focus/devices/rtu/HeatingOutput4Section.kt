/*
 * Sets up the table element for heating output 4 with a label, a visibility predicate and a text
 * binding that combines the register reading with the output's configured function.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.base_brtu.BaseBRTUDeviceAccessor
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

internal class HeatingOutput4Section(private val context: MainApplication, private val accessor: BaseBRTUDeviceAccessor, private val visualiser: RTUDeviceVisualiser) : (StringElement) -> Unit {
    override fun invoke(element: StringElement) {
        element.text = context.getString(R.string.brtu_visualiser_status_heatingout4)
        // Visibility depends only on digital output 4 being active, since this section receives no
        // connection flag.
        element.hidden = HeatingOutput4Hidden(accessor)
        // The accessor is passed to the text generator as well, because the text also depends on
        // the output's function setting.
        element.binding = StringGenerator(HeatingOutput4Text(context, visualiser, accessor))
    }
}
