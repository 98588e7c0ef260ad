/*
 * Table element that pairs an editable name binding with a signed input binding, both assigned by
 * the initializer.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.table.Element
import com.tellebex.focus.table.StringInputBinding
import com.tellebex.focus.table.Wrapper

class NameInputSignedElement(tag: String? = null, initializer: NameInputSignedElement.(item: NameInputSignedElement) -> Unit): Element(tag) {
	var nameBinding: StringInputBinding? = null
	var binding: SignedInputElementBinding? = null

	init {
		// Runs after both bindings are set to null, so values assigned in the initializer are
		// kept.
		initializer(this, this)
	}

	override fun available(): Boolean {
		// Availability follows the binding only when it is a Wrapper. A null or plain binding
		// counts as available.
		return if (binding is Wrapper) {
			(binding as Wrapper).available()
		} else {
			true
		}
	}
}
