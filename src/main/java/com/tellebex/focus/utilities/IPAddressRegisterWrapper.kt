/*
 * Exposes an IP address register as editable text: reads format the stored address, and writes
 * parse the text into an address and store it.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.IPAddress
import com.tellebex.focus.focus.IPAddressRegisterValue
import com.tellebex.focus.table.StringInputBinding

class IPAddressRegisterWrapper(device: Device, linkedRegisterName: String): RegisterWrapper(device, linkedRegisterName), StringInputBinding {
	override var stringValue: String
		get() {
			// Returns an empty string when the register is missing or holds another value type.
			val reg = register()?.value as? IPAddressRegisterValue ?: return ""
			return reg.value.stringValue
		}
		set(value) {
			setRegisterValue(IPAddressRegisterValue(IPAddress(value)))
		}
}
