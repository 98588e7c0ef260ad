/*
 * Table element for choosing a calendar, configured by its initializer during construction, which
 * must assign binding before available() runs; a binding that is not a Wrapper counts as
 * available.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.table.Element
import com.tellebex.focus.table.Wrapper

class CalendarInputElement(tag: String? = null, initializer: CalendarInputElement.(item: CalendarInputElement) -> Unit) : Element(tag) {

    var add = false
    lateinit var binding: CalendarInputElementBinding

    init {
        initializer(this, this)
    }

    override fun available(): Boolean {
        return (binding as? Wrapper)?.available() ?: true
    }
}
