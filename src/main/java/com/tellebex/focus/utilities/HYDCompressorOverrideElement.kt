/*
 * Wraps one named holding register as an override element. Setting enabled writes 0 or 255 through
 * a signed wrapper and then sends that register to the device over the default connector. The
 * display text reads bit 3 of the same register.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device

class HYDCompressorOverrideElement(device: Device, val registerName: String, tag: String? = null, initializer: HYDCompressorOverrideElement.(item: HYDCompressorOverrideElement) -> Unit): OverrideElement(device, tag) {
	init {
		// Runs the caller's setup block with the element as both receiver and argument, after the
		// base class is built.
		initializer(this, this)
	}

	// A register value of 255 marks the override as disabled
	override var enabled: Boolean
	get() {
		val wrapper = SignedRegisterWrapper(device, registerName)
		return wrapper.signedValue != 255
	}
	set(value) {
		val wrapper = SignedRegisterWrapper(device, registerName)
		wrapper.signedValue = if (value) {
			0
		} else {
			255
		}
		// Only this register's name is sent, and the completion block ignores its result.
		device.writeHoldingRegisters(ConnectorManager.defaultConnector, arrayOf(registerName), false) { }
	}

	override val formattedStringValue: String
		get() {
			val wrapper = BitSignedRegisterWrapper(device, registerName, 3)
			val ctx = MainApplication.instance!!
			// A set bit 3 selects the heating label and a clear bit selects cooling.
			return if (wrapper.boolValue) {
				ctx.getString(R.string.generic_heating)
			} else {
				ctx.getString(R.string.generic_cooling)
			}
		}
}
