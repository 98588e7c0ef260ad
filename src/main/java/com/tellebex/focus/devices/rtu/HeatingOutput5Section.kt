/*
 * Configures a StringElement as the heating output 5 status row. It sets the label from a string
 * resource, attaches a hidden check and binds the value text. The same accessor and context are
 * passed to both helper callables.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.base_brtu.BaseBRTUDeviceAccessor
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

internal class HeatingOutput5Section(
    private val context: MainApplication,
    private val accessor: BaseBRTUDeviceAccessor,
    private val visualiser: RTUDeviceVisualiser
) : (StringElement) -> Unit {
    override fun invoke(p1: StringElement) = p1.run {
        this.text = this@HeatingOutput5Section.context.getString(R.string.brtu_visualiser_status_heatingout5)
        // A new HeatingOutput5Hidden is built on each invoke, and because it returns false this
        // row's hidden check is always false.
        this.hidden = HeatingOutput5Hidden(this@HeatingOutput5Section.accessor)
        // The row text comes from HeatingOutput5Text wrapped in StringGenerator.
        this.binding =
            StringGenerator(
                HeatingOutput5Text(
                    this@HeatingOutput5Section.context,
                    this@HeatingOutput5Section.visualiser,
                    this@HeatingOutput5Section.accessor
                )
            )

    }
}
