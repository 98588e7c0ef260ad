/*
 * Override element for a system register in which 255 means no override and any other value counts
 * as active. Disabling stores 255 and writes the register through the default connector. The label
 * is empty at 255 and a yes string otherwise.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device

class FCUSystemOverrideElement(
	device: Device,
	val registerName: String,
	tag: String? = null,
	initializer: FCUSystemOverrideElement.(item: FCUSystemOverrideElement) -> Unit
): OverrideElement(device, tag) {
	init {
		initializer(this, this)
	}

	override var enabled: Boolean
		get() {
			return UnsignedRegisterWrapper(device, registerName).signedValue != 255
		}
		set(value) {
			if (!value) {
				UnsignedRegisterWrapper(device, registerName).signedValue = 255
				device.writeHoldingRegisters(ConnectorManager.defaultConnector, arrayOf(registerName), false) {}
			}
		}

	override val formattedStringValue: String
		get() {
			return when (UnsignedRegisterWrapper(device, registerName).signedValue) {
					255 -> ""
					else -> MainApplication.instance!!.getString(R.string.generic_yes)
				}
			}
}
