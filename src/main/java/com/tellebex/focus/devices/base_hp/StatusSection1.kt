package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

/**
 * Sets up the state row with a fixed label and text derived from the HeatpumpStatus and
 * AnalogHeating registers.
 */
internal class StatusSection1(private val context: MainApplication, private val visualiser: BaseHPDeviceVisualiser, private val accessor: BaseHPDeviceAccessor): Function1<StringElement, Unit> {
  override operator fun invoke(it: StringElement) {
    it.text = context.getString(R.string.basehp_visualiser_status_state)
    it.binding = StringGenerator {
      // From version 740 the aux heat flag is bit 0x20 of the display setup
      val hasDisplaySetup = visualiser.device.softwareVersion >= 740
      val hasAuxHeat = if (hasDisplaySetup) {
        (accessor.displaySetup and 0x20) != 0
      } else {
        accessor.showAuxHeat
      }
      val defaultResult = context.getString(R.string.generic_na)
      // Yields N/A if either register is absent or not signed, or if the status code falls outside
      // 0 to 7.
      val analogHeating = ((visualiser.device.inputRegister("AnalogHeating")?.value as? SignedRegisterValue))?.let { analogHeating ->
        ((visualiser.device.inputRegister("HeatpumpStatus")?.value as? SignedRegisterValue))?.let { status ->
          when (status.value) {
            0 -> context.getString(R.string.basehp_visualiser_status_state_fanoff)
            // Status 1 means ventilating when analog heating is 0, and preheating for any other
            // value.
            1 -> if (analogHeating.value == 0) {
              context.getString(R.string.basehp_visualiser_status_state_ventilating)
            } else {
              context.getString(R.string.basehp_visualiser_status_state_preheating)
            }
            2 -> context.getString(R.string.basehp_visualiser_status_state_cooling)
            3 -> context.getString(R.string.basehp_visualiser_status_state_heatpump)
            4 -> {
              // Status 4 becomes emergency only with aux heat enabled. Without it, it shows like
              // status 3, heat pump.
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
      } ?: defaultResult
      analogHeating
    }
  }
}
