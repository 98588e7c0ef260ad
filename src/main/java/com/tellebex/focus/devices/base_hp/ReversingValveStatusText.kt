/*
 * Builds the reversing valve text as on or off plus cooling or heating in brackets. It compares
 * the RevValve input register with the accessor's reverse valve mode. A false connection flag or a
 * missing register gives "not available".
 */
package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.SignedRegisterValue

internal class ReversingValveStatusText(private val context: MainApplication, private val connected: Boolean, private val visualiser: BaseHPDeviceVisualiser, private val accessor: BaseHPDeviceAccessor): Function0<String> {
  override operator fun invoke(): String {
    return if (connected) {
      (visualiser.device.inputRegister("RevValve")?.value as? SignedRegisterValue)?.let { revValve ->
        val cooling = context.getString(R.string.basehp_visualiser_status_reversingvalve_cooling)
        val heating = context.getString(R.string.basehp_visualiser_status_reversingvalve_heating)
        val isCooling = revValve.value == 0
        val isReverseValve = accessor.reverseValveMode == 0
        val state = if (isCooling) { cooling } else { heating }
        val appOff = context.getString(R.string.generic_off)
        val appOn = context.getString(R.string.generic_on)
        // On means the valve position matches the mode. For example, RevValve 0 with mode 0 gives
        // "on (cooling)", and RevValve 1 with mode 0 gives "off (heating)".
        val appText = if (isCooling == isReverseValve) { appOn } else { appOff }
        "$appText ($state)"
      } ?: context.getString(R.string.generic_na)
    } else {
      context.getString(R.string.generic_na)
    }
  }
}
