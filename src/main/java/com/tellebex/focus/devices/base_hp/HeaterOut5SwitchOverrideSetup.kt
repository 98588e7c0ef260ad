package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SwitchOver100OverrideElement

internal class HeaterOut5SwitchOverrideSetup(private val context: MainApplication, private val visualiser: BaseHPDeviceVisualiser, private val accessor: BaseHPDeviceAccessor): Function1<SwitchOver100OverrideElement, Unit> {
  override operator fun invoke(it: SwitchOver100OverrideElement) {
    it.tag = "HeaterOut5"
    // The on/off form of the output 5 heater override: shown when the heat mode is not 0.
    it.hidden = HeaterOut5OffOverrideHidden(visualiser, accessor)
    it.text = context.getString(R.string.basehp_visualiser_override_heaterout5)
  }
}
