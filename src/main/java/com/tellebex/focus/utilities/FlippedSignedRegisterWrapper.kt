/*
 * Signed register wrapper whose boolean is inverted.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.RegisterValue
import com.tellebex.focus.focus.SignedRegisterValue

class FlippedSignedRegisterWrapper(
	device: Device,
	linkedRegisterName: String,

): SignedRegisterWrapper(device, linkedRegisterName) {
	override var boolValue: Boolean
		get() {
			// A missing or non-signed register value reads false; a stored 0 reads true.
			val value = register()?.value as? SignedRegisterValue
			value ?: return false
			return value.value == 0
		}
		set(value) {
			// Writing true stores 0 and writing false stores 1.
			setRegisterValue(SignedRegisterValue(if (value) 0 else 1) as RegisterValue)
		}
}
