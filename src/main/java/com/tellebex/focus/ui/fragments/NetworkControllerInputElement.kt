/*
 * An Element holding an optional MAC-address input binding and a project string, which applies the
 * caller's initializer to itself when constructed.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.table.Element
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.utilities.MACAddressInputElementBinding

class NetworkControllerInputElement(tag: String? = null, initializer: NetworkControllerInputElement.(item: NetworkControllerInputElement) -> Unit): Element(tag) {

    var binding: MACAddressInputElementBinding? = null

    var project: String? = null

    override fun available(): Boolean {
        // When the binding is not a Wrapper, or is null, the element counts as available.
        return (binding as? Wrapper)?.available() ?: true
    }

    init {
        // This runs after the property initializers above, so values the initializer assigns to
        // binding and project are not overwritten by null.
        initializer.invoke(this, this)
    }
}
