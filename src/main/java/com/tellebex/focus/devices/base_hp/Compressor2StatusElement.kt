/*
 * Fills the compressor stage 2 row with its label, a hidden check from Compressor2Hidden and a
 * binding whose text comes from Compressor2StatusText.
 */
package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

/**
 * Configures the compressor stage 2 row, shown only for two-compressor setups.
 */
internal class Compressor2StatusElement(private val context: MainApplication, private val accessor: BaseHPDeviceAccessor, private val connected: Boolean, private val visualiser: BaseHPDeviceVisualiser): Function1<StringElement, Unit> {
  override operator fun invoke(it: StringElement) {
    it.text = context.getString(R.string.basehp_visualiser_status_compressorstage2)
    // The row stays hidden unless the accessor reports exactly two compressors.
    it.hidden = Compressor2Hidden(accessor)
    // The Compressor2 register is read only when the generator runs, not when the row is set up.
    it.binding = StringGenerator { Compressor2StatusText(context, connected, visualiser)() }
  }
}
