/*
 * A table element with an optional read-only signed binding, set up by the initializer lambda that
 * init runs on the new instance.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.table.Element
import com.tellebex.focus.table.Wrapper

class SignedElement(tag: String? = null, initializer: SignedElement.(item: SignedElement) -> Unit): Element(tag) {
    var binding: SignedElementBinding? = null

    init {
        initializer(this, this)
    }

    public override fun available(): Boolean {
        // With no binding, or a binding that is not a Wrapper, the element counts as available.
        return (this.binding as? Wrapper)?.available() ?: true
    }
}
