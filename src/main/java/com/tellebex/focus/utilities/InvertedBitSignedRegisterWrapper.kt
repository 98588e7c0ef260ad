/*
 * Exposes one bit of a signed register as a boolean with inverted sense, so a cleared bit reads
 * true and a set bit reads false.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedRegisterValue

open class InvertedBitSignedRegisterWrapper(device: Device, linkedRegisterName: String, val bit: Int): SignedRegisterWrapper(device, linkedRegisterName) {

	override var boolValue: Boolean
		get() {
			// A missing register, or one that is not signed, reads as false.
			val value = register()?.value as? SignedRegisterValue ?: return false
			return (value.value and (1 shl bit)) == 0
		}
		set(value) {
			// Writes nothing if the register is missing or not signed.
			val current = register()?.value as? SignedRegisterValue ?: return
			var nextValue = value
			// Clears the bit first and sets it again only for false. For bit 2 on the value 5,
			// writing true gives 1 and writing false gives 5.
			var r = current.value and (1 shl bit).inv()
			if (!nextValue) {
				r = r or (1 shl bit)
			}
			setRegisterValue(SignedRegisterValue(r))
		}
}
