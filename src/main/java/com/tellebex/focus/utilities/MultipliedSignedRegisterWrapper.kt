/*
 * Scales a signed register by a fixed multiplier. Reads, min and max multiply the stored value,
 * and writes divide before storing. The text getters format the scaled value using the register's
 * own info.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedRegisterValue

class MultipliedSignedRegisterWrapper(device: Device, linkedRegisterName: String, multiplier: Int): SignedRegisterWrapper(device, linkedRegisterName) {
	private val extraMultiplier = multiplier

	override var signedValue: Int
		get() {
			val value = register()?.value as? SignedRegisterValue ?: return 0
			// For example, a stored 7 with multiplier 10 reads as 70.
			return value.value * extraMultiplier
		}
		set(value) {
			// Integer division truncates toward zero, so with multiplier 10, writing 75 stores 7
			// and reads back 70. A multiplier of 0 throws ArithmeticException here.
			setRegisterValue(SignedRegisterValue(value / extraMultiplier))
		}

	override val stringValue: String
		get() {
			val data = register() ?: return ""
			// Builds a temporary RegisterData holding the scaled value, so the register's
			// formatting info applies to the number the user sees.
			return Device.RegisterData(SignedRegisterValue(this.signedValue), data.info).stringValue
		}

	override val formattedStringValue: String
		get() {
			val data = register() ?: return ""
			return Device.RegisterData(SignedRegisterValue(this.signedValue), data.info).formattedStringValue
		}

	override val minValue: Int
		get() {
			// Returns 0 when the register or its min is missing or not signed. The same holds for
			// max below.
			val min = register()?.info?.min as? SignedRegisterValue ?: return 0
			return min.value * extraMultiplier
		}

	override val maxValue: Int
		get() {
			val max = register()?.info?.max as? SignedRegisterValue ?: return 0
			return max.value * extraMultiplier
		}

	override val formattedMinValue: String
		get() {
			val data = register() ?: return ""
			return Device.RegisterData(SignedRegisterValue(minValue), data.info).formattedStringValue
		}

	override val formattedMaxValue: String
		get() {
			val data = register() ?: return ""
			return Device.RegisterData(SignedRegisterValue(maxValue), data.info).formattedStringValue
		}
}
