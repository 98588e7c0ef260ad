/*
 * A table element holding alert-entry input flags, set by an initializer lambda that runs during
 * construction. Its availability defers to the binding when that binding is a Wrapper.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.table.Element
import com.tellebex.focus.table.Wrapper

class AlertEntryInputElement(tag: String? = null, initializer: AlertEntryInputElement.(item: AlertEntryInputElement) -> Unit) :
    Element(tag)
{
    var add: Boolean = false
    var allowSendAlert: Boolean = false

    init
    {
        initializer(this, this)
    }

    override fun available(): Boolean
    {
        // binding must be assigned before this is called, because reading an unset lateinit
        // throws.
        return binding.let { (it as? Wrapper)?.available() ?: true }
    }

    lateinit var binding: AlertEntryInputElementBinding
}
