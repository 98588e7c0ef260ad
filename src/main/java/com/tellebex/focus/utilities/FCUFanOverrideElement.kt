/*
 * Override element for a fan register in which values 0 to 2 mean an override is active. Each
 * access builds a fresh SignedRegisterWrapper on the named register, so this class caches nothing.
 * The initializer runs once, at construction. Turning the override off stores 255 and writes that
 * register through the default connector.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.fcu.FCUDeviceAccessor
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device

class FCUFanOverrideElement(
	device: Device,
	val registerName: String,
	tag: String? = null,
	initializer: FCUFanOverrideElement.(item: FCUFanOverrideElement) -> Unit
): OverrideElement(device, tag) {
	init {
		// The element is passed both as the receiver and as the argument of the initializer.
		initializer(this, this)
	}

	override var enabled: Boolean
		get() {
			val value = SignedRegisterWrapper(device, registerName).signedValue
			return value in 0..2
		}
		set(value) {
			if (!value) {
				SignedRegisterWrapper(device, registerName).signedValue = 255
				device.writeHoldingRegisters(ConnectorManager.defaultConnector, arrayOf(registerName), false) {}
			}
		}

	override val formattedStringValue: String
		get() {
			// Without an FCU accessor the label cannot use the fan speed, so it falls back to "?".
			val accessor = DeviceAccessor.fromDevice(device) as? FCUDeviceAccessor ?: return "?"

			return when (SignedRegisterWrapper(device, registerName).signedValue) {
				0 -> MainApplication.instance!!.getString(R.string.generic_off)
				1 -> {
					// A fan speed of 0 shows plain on instead of the low or high level.
					if (accessor.fanSpeed == 0)
						MainApplication.instance!!.getString(R.string.generic_on)
					else
						MainApplication.instance!!.getString(R.string.generic_low)
				}
				2 -> {
					if (accessor.fanSpeed == 0)
						MainApplication.instance!!.getString(R.string.generic_on)
					else
						MainApplication.instance!!.getString(R.string.generic_high)
				}

				else -> "?"
			}
		}
}
