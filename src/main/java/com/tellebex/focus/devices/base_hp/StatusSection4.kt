package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

/**
 * Configures the compressor stage 2 row, shown only for two-compressor setups.
 */
internal class StatusSection4(private val context: MainApplication, private val accessor: BaseHPDeviceAccessor, private val connected: Boolean, private val visualiser: BaseHPDeviceVisualiser): Function1<StringElement, Unit> {
  override operator fun invoke(it: StringElement) {
    it.text = context.getString(R.string.basehp_visualiser_status_compressorstage2)
    it.hidden = BaseHPDeviceVisualiser_sections_1_statusSection_4_1(accessor)
    it.binding = StringGenerator { BaseHPDeviceVisualiser_sections_1_statusSection_4_2(context, connected, visualiser)() }
  }
}
