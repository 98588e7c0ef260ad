/*
 * Holds a MAC address in memory, starting from a fresh MACAddress, and presents it in its string
 * form.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.MACAddress
import com.tellebex.focus.table.Wrapper

class MACAddressWrapper: Wrapper, MACAddressInputElementBinding {
	override var macAddressValue: MACAddress = MACAddress()

	override val stringValue: String
		get() = macAddressValue.stringValue
}
