/*
 * Declares a string binding that also carries a readable and writable MAC address.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.MACAddress
import com.tellebex.focus.table.StringBinding

interface MACAddressInputElementBinding: StringBinding {
	var macAddressValue: MACAddress
}
