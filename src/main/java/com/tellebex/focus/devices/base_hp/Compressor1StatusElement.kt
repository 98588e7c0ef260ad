/*
 * Fills the compressor stage 1 row with its label and a binding whose on, off or N/A text comes
 * from Compressor1StatusText.
 */
package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

/**
 * Configures the compressor stage 1 row.
 */
internal class Compressor1StatusElement(private val context: MainApplication, private val connected: Boolean, private val visualiser: BaseHPDeviceVisualiser): Function1<StringElement, Unit> {
  override operator fun invoke(it: StringElement) {
    it.text = context.getString(R.string.basehp_visualiser_status_compressorstage1)
    // The text object is built inside the lambda, so the Compressor1 register is read only when
    // the generator runs, not when the row is set up.
    it.binding = StringGenerator { Compressor1StatusText(context, connected, visualiser)() }
  }
}
