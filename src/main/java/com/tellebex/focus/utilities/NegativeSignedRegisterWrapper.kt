/*
 * Shows a signed register negated. register() rebuilds its data with the value flipped and the
 * range mirrored, signedValue reads that flipped value, and writes negate again so the device
 * keeps the original sign.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedRegisterValue

class NegativeSignedRegisterWrapper(device: Device, linkedRegisterName: String): SignedRegisterWrapper(device, linkedRegisterName) {
	// Presents the register negated: value and default are negated, min and max are swapped and negated
	override fun register(): Device.RegisterData? {
		val original = this.device.holdingRegister(this.linkedRegisterName) ?: return null
		// Returns the unchanged data if the value, default, min or max is not signed.
		val reg = original.value as? SignedRegisterValue ?: return original
		val info = original.info
		val defaultValue = info.defaultValue as? SignedRegisterValue ?: return original
		val min = info.min as? SignedRegisterValue ?: return original
		val max = info.max as? SignedRegisterValue ?: return original
		info.defaultValue = SignedRegisterValue(-defaultValue.value)
		// Min and max swap so the range stays ordered: a range of -5..20 becomes -20..5.
		info.min = SignedRegisterValue(-max.value)
		info.max = SignedRegisterValue(-min.value)
		return Device.RegisterData(SignedRegisterValue(-reg.value), info)
	}

	override var signedValue: Int
		get() {
			val value = register()?.value as? SignedRegisterValue ?: return 0
			return value.value
		}
		set(value) {
			// Negating on write undoes the flip on read, so a shown 3 is stored as -3.
			setRegisterValue(SignedRegisterValue(-value))
		}
}
