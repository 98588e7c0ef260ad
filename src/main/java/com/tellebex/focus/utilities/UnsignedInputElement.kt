/*
 * Table element whose availability follows its optional unsigned-value binding, which the
 * initializer lambda sets up.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.table.Element
import com.tellebex.focus.table.Wrapper

class UnsignedInputElement(
    tag: String? = null,
    initializer: UnsignedInputElement.(item: UnsignedInputElement) -> Unit
) : Element(tag) {

    var binding: UnsignedInputElementBinding? = null

    init {
        initializer(this, this)
    }

    /**
     * A null binding, or one that is not a Wrapper, counts as available.
     */
    override fun available(): Boolean = binding.let {
        when (it) {
            is Wrapper -> it.available()
            else -> return true
        }
    }
}
