/*
 * Gives unsigned registers the same inverted one-bit view, converting the UShort to Int for the
 * bit math and back when storing.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.UnsignedRegisterValue

open class InvertedBitUnsignedRegisterWrapper(device: Device, linkedRegisterName: String, val bit: Int): UnsignedRegisterWrapper(device, linkedRegisterName) {

	override var boolValue: Boolean
		get() {
			// A missing register, or one that is not unsigned, reads as false.
			val value = register()?.value as? UnsignedRegisterValue ?: return false
			return (value.value.toInt() and (1 shl bit)) == 0
		}
		set(value) {
			val current = register()?.value as? UnsignedRegisterValue ?: return
			var nextValue = value
			// Clears the bit, then sets it only when writing false, leaving the other bits
			// unchanged.
			var r = current.value.toInt() and (1 shl bit).inv()
			if (!nextValue) {
				r = r or (1 shl bit)
			}
			setRegisterValue(UnsignedRegisterValue(r.toUShort()))
		}
}
