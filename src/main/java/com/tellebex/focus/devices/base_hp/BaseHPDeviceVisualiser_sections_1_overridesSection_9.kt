package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SwitchOver100OverrideElement

private class BaseHPDeviceVisualiser_sections_1_overridesSection_9(private val context: MainApplication, private val visualiser: BaseHPDeviceVisualiser, private val accessor: BaseHPDeviceAccessor): Function1<SwitchOver100OverrideElement, Unit> {
  override operator fun invoke(it: SwitchOver100OverrideElement) {
    it.tag = "HeaterOut5"
    // Hidden only on firmware 696 or later with output 5 unused. An Error while reading the
    // version leaves the element shown.
    it.isHidden = {
      (try { (visualiser.device.softwareVersion >= 696) } catch (err: Error) { false }) && !accessor.getS8output5Used()!!
    }
    it.text = context.getString(R.string.basehp_visualiser_override_heaterout5)
  }
}
