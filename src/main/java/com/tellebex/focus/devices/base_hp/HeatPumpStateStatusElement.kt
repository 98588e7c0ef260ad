/*
 * Sets up the heat pump state row of the status table with a fixed label and a generated value.
 */
package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

internal class HeatPumpStateStatusElement(private val context: MainApplication, private val visualiser: BaseHPDeviceVisualiser, private val accessor: BaseHPDeviceAccessor): Function1<StringElement, Unit> {
  override operator fun invoke(it: StringElement) {
    it.text = context.getString(R.string.basehp_visualiser_status_state)
    // No text is computed here: each run of the lambda builds a new HeatPumpStateStatusText and
    // reads the registers at that moment.
    it.binding = StringGenerator { HeatPumpStateStatusText(context, visualiser, accessor)() }
  }
}
