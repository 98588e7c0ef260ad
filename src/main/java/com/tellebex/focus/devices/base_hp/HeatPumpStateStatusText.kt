/*
 * Maps the HeatpumpStatus input register to a localized state name. The AnalogHeating register
 * tells ventilating from preheating, and an aux-heat flag tells emergency from plain heat pump.
 */
package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.SignedRegisterValue

internal class HeatPumpStateStatusText(private val context: MainApplication, private val visualiser: BaseHPDeviceVisualiser, private val accessor: BaseHPDeviceAccessor): Function0<String> {
  override operator fun invoke(): String {
    // From version 740 the aux heat flag is bit 0x20 of the display setup
    val hasDisplaySetup = visualiser.device.softwareVersion >= 740
    // For example, a displaySetup of 0x25 gives true, because 0x25 and 0x20 is 0x20, while 0x05
    // gives false. Versions below 740 take showAuxHeat as it is.
    val hasAuxHeat = if (hasDisplaySetup) {
      (accessor.displaySetup and 0x20) != 0
    } else {
      accessor.showAuxHeat
    }
    // Both registers must exist and hold signed values. If either is missing, or the status is
    // outside 0 to 7, the text falls back to "not available".
    return (visualiser.device.inputRegister("AnalogHeating")?.value as? SignedRegisterValue)?.let { analogHeating ->
      (visualiser.device.inputRegister("HeatpumpStatus")?.value as? SignedRegisterValue)?.let { status ->
        when (status.value) {
          0 -> context.getString(R.string.basehp_visualiser_status_state_fanoff)
          1 -> if (analogHeating.value == 0) {
            context.getString(R.string.basehp_visualiser_status_state_ventilating)
          } else {
            context.getString(R.string.basehp_visualiser_status_state_preheating)
          }
          2 -> context.getString(R.string.basehp_visualiser_status_state_cooling)
          3 -> context.getString(R.string.basehp_visualiser_status_state_heatpump)
          // Status 4 reads as emergency only when aux heat is present; otherwise it shows the same
          // heat pump text as status 3.
          4 -> {
            if (hasAuxHeat) {
              context.getString(R.string.basehp_visualiser_status_state_emergency)
            } else {
              context.getString(R.string.basehp_visualiser_status_state_heatpump)
            }
          }
          5 -> context.getString(R.string.basehp_visualiser_status_state_auxiliaryheat)
          6 -> context.getString(R.string.basehp_visualiser_status_state_analogheatonly)
          7 -> context.getString(R.string.basehp_visualiser_status_state_safetysequence)
          else -> null
        }
      }
    } ?: context.getString(R.string.generic_na)
  }
}
