/*
 * Produces the second compressor's status text from the Compressor2 input register, or "not
 * available" when the connection flag given at construction is false.
 */
package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.SignedRegisterValue

internal class Compressor2StatusText(private val context: MainApplication, private val connected: Boolean, private val visualiser: BaseHPDeviceVisualiser): Function0<String> {
  override operator fun invoke(): String {
    return if (connected) {
      // A missing register, a non-signed value, or any value other than 1 all read as off.
      context.getString(if ((visualiser.device.inputRegister("Compressor2")?.value as? SignedRegisterValue)?.value == 1) R.string.generic_on else R.string.generic_off)
    } else {
      context.getString(R.string.generic_na)
    }
  }
}
