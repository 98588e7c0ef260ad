/*
 * Builds the fan override screen for fan coil devices, with one selection row bound to the whole
 * value register. The accessor's fan speed picks which fan enum that row uses. It reuses the fan
 * enums of FCUSystemOverrideFragment, so their device-value mappings decide what gets written.
 */
package com.tellebex.focus.ui.fragments.overrides

import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.fcu.FCUDeviceAccessor
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

class FCUFanOverrideFragment : DeviceOverrideFragment() {
	override fun initializeSections() {
		super.initializeSections()
		// Non-FCU devices get only the base sections, because the fanSpeed checks below need an
		// FCU accessor.
		val accessor = DeviceAccessor.fromDevice(device) as? FCUDeviceAccessor ?: return
		
		val fanOverrideBinding = EnumSignedRegisterWrapper(device, valueRegister, FCUSystemOverrideFragment.FanState)
		val fanOverrideTwoSpeedBinding = EnumSignedRegisterWrapper(device, valueRegister, FCUSystemOverrideFragment.FanStateTwoSpeed)
		
		sections.add(Section("", arrayOf(
			SelectionElement {
				text = getString(R.string.systemoverride_override_fan)
				hidden = { accessor.fanSpeed != 0 }
				binding = fanOverrideBinding
			},
			SelectionElement {
				text = getString(R.string.systemoverride_override_fan)
				hidden = { accessor.fanSpeed != 1 }
				binding = fanOverrideTwoSpeedBinding
			}
		)))
	}
}
