/*
 * Table element that pairs an editable name with a string value binding, filled in by the
 * initializer that runs at construction.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.table.Element
import com.tellebex.focus.table.StringBinding
import com.tellebex.focus.table.StringInputBinding
import com.tellebex.focus.table.Wrapper

class NameInputStringElement(tag: String? = null, initializer: NameInputStringElement.(item: NameInputStringElement) -> Unit): Element(tag) {
	var nameBinding: StringInputBinding? = null
	var binding: StringBinding? = null

	init {
		// The fields above are initialized first, so assignments made in the initializer persist.
		initializer(this, this)
	}

	override fun available(): Boolean {
		// Only a binding that is also a Wrapper can make the element unavailable.
		return if (binding is Wrapper) {
			(binding as Wrapper).available()
		} else {
			true
		}
	}
}
