/*
 * Override element for a compressor register in which 255 means no override. Enabling also writes:
 * true stores 0 and false stores 255. Each value is then pushed to the device through the default
 * connector.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device

class HYDCompressorOldOverrideElement(
	device: Device,
	val registerName: String,
	tag: String? = null,
	initializer: HYDCompressorOldOverrideElement.(item: HYDCompressorOldOverrideElement) -> Unit
): OverrideElement(device, tag) {
	init {
		initializer(this, this)
	}

	override var enabled: Boolean
		get() {
			return SignedRegisterWrapper(device, registerName).signedValue != 255
		}
		set(value) {
			SignedRegisterWrapper(device, registerName).signedValue = if (value) 0 else 255
			device.writeHoldingRegisters(ConnectorManager.defaultConnector, arrayOf(registerName), false) {}
		}

	override val formattedStringValue: String
		get() {
			val instance = MainApplication.instance!!
			// 0 reads as heating and 1 as cooling. Every other value, including the 255 of a
			// disabled override, reads as unknown.
			when (SignedRegisterWrapper(device, registerName).signedValue) {
				0 -> return instance.getString(R.string.generic_heating)
				1 -> return  instance.getString(R.string.generic_cooling)
				else -> return instance.getString(R.string.generic_unknown)
			}
		}
}
