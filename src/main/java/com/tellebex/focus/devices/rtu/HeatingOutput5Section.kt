package com.tellebex.focus.devices.rtu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.base_brtu.BaseBRTUDeviceAccessor
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

/**
 * Sets up the heating output 5 status row: its label, its visibility rule and its text binding.
 */
internal class StatusSection7(
    private val context: MainApplication,
    private val accessor: BaseBRTUDeviceAccessor,
    private val visualiser: RTUDeviceVisualiser
) : (StringElement) -> Unit {
    override fun invoke(p1: StringElement) = p1.run {
        this.text = this@StatusSection7.context.getString(R.string.brtu_visualiser_status_heatingout5)
        this.hidden = StatusSection7Hidden(this@StatusSection7.accessor)
        // The row text comes from StatusSection7Binding wrapped in StringGenerator.
        this.binding =
            StringGenerator(
                StatusSection7Binding(
                    this@StatusSection7.context,
                    this@StatusSection7.visualiser,
                    this@StatusSection7.accessor
                )
            )

    }
}
