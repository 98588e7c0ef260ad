package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

/**
 * Configures the reversing valve row, combining on/off with the cooling or heating direction.
 */
internal class StatusSection5(private val context: MainApplication, private val connected: Boolean, private val visualiser: BaseHPDeviceVisualiser, private val accessor: BaseHPDeviceAccessor): Function1<StringElement, Unit> {
  override operator fun invoke(it: StringElement) {
    it.text = context.getString(R.string.basehp_visualiser_status_reversingvalve)
    it.binding = StringGenerator {
      Unit.run {
        if (connected) {
          val defaultResult = context.getString(R.string.generic_na)
          // Shows N/A when the RevValve register is absent or not a signed value.
          val revValve = ((visualiser.device.inputRegister("RevValve")?.value as? SignedRegisterValue))?.let { revValve ->
            Unit.run {
              val cooling = context.getString(R.string.basehp_visualiser_status_reversingvalve_cooling)
              val heating = context.getString(R.string.basehp_visualiser_status_reversingvalve_heating)
              // A register value of 0 is cooling, and every other value is heating.
              val isCooling = revValve.value == 0
              val isReverseValve = accessor.reverseValveMode == 0
              val state = if (isCooling) { cooling } else { heating }
              val appOff = context.getString(R.string.generic_off)
              val appOn = context.getString(R.string.generic_on)
              // On when cooling matches mode 0 or heating matches a non-zero mode. For example,
              // register 2 with mode 1 gives "on (heating)", and register 0 with mode 1 gives "off
              // (cooling)".
              val appText = if (isCooling == isReverseValve) { appOn } else { appOff }
              "$appText ($state)"
            }
          } ?: defaultResult
          revValve
        } else {
          context.getString(R.string.generic_na)
        }
      }
    }
  }
}
