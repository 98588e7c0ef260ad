package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

/**
 * Configures the compressor stage 1 row.
 */
internal class StatusSection3(private val context: MainApplication, private val connected: Boolean, private val visualiser: BaseHPDeviceVisualiser): Function1<StringElement, Unit> {
  override operator fun invoke(it: StringElement) {
    it.text = context.getString(R.string.basehp_visualiser_status_compressorstage1)
    it.binding = StringGenerator {
      Unit.run {
        // Shows N/A when not connected. When connected, Compressor1 equal to 1 reads on, and any
        // other value or a missing register reads off.
        if (connected) {
          context.getString(if ((((visualiser.device.inputRegister("Compressor1")?.value as? SignedRegisterValue))?.value == 1)) R.string.generic_on else R.string.generic_off)
        } else {
          context.getString(R.string.generic_na)
        }
      }
    }
  }
}
