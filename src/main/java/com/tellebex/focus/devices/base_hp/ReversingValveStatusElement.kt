/*
 * Assigns the row's label from a string resource and binds its value to ReversingValveStatusText,
 * which gives N/A when disconnected.
 */
package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

/**
 * Configures the reversing valve row, combining on/off with the cooling or heating direction.
 */
internal class ReversingValveStatusElement(private val context: MainApplication, private val connected: Boolean, private val visualiser: BaseHPDeviceVisualiser, private val accessor: BaseHPDeviceAccessor): Function1<StringElement, Unit> {
  override operator fun invoke(it: StringElement) {
    it.text = context.getString(R.string.basehp_visualiser_status_reversingvalve)
    // Each run of this lambda builds and invokes a new ReversingValveStatusText, so the register
    // and mode are read afresh.
    it.binding = StringGenerator { ReversingValveStatusText(context, connected, visualiser, accessor)() }
  }
}
