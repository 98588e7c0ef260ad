package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

/**
 * Configures the compressor stage 2 row, shown only for two-compressor setups.
 */
internal class StatusSection4(private val context: MainApplication, private val accessor: BaseHPDeviceAccessor, private val connected: Boolean, private val visualiser: BaseHPDeviceVisualiser): Function1<StringElement, Unit> {
  override operator fun invoke(it: StringElement) {
    it.text = context.getString(R.string.basehp_visualiser_status_compressorstage2)
    // Any compressor count other than 2 hides this row, including 0 and 1.
    it.hidden = {
      (accessor.numberOfCompressors != 2)
    }
    it.binding = StringGenerator {
      Unit.run {
        // Shows N/A when not connected. When connected, Compressor2 equal to 1 reads on, and
        // anything else reads off.
        if (connected) {
          context.getString(if ((((visualiser.device.inputRegister("Compressor2")?.value as? SignedRegisterValue))?.value == 1)) R.string.generic_on else R.string.generic_off)
        } else {
          context.getString(R.string.generic_na)
        }
      }
    }
  }
}
