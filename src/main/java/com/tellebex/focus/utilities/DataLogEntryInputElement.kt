/*
 * Edits a data log entry through its binding. The binding must be assigned in the initializer
 * before available() is called; the element counts as available unless the binding is a Wrapper
 * that reports otherwise.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.table.Element
import com.tellebex.focus.table.Wrapper

class DataLogEntryInputElement(tag: String? = null, initializer: DataLogEntryInputElement.(item: DataLogEntryInputElement) -> Unit): Element(tag = tag)
{
    lateinit var binding: DataLogEntryInputElementBinding
    var add: Boolean = false

    init
    {
        initializer(this, this)
    }

    override fun available(): Boolean
    {
        return this.binding.let { binding -> (binding as? Wrapper)?.available() ?: true }
    }
}
