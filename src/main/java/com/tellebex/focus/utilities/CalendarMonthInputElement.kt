/*
 * Table element for one month of calendar input, set up by its initializer, which must assign
 * binding; numberOfDays stays 0 unless the initializer sets it.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.table.Element
import com.tellebex.focus.table.Wrapper

class CalendarMonthInputElement(tag: String? = null, initializer: CalendarMonthInputElement.(item: CalendarMonthInputElement) -> Unit) : Element(tag) {

    lateinit var binding: CalendarMonthInputElementBinding
    var numberOfDays: Int = 0

    init {
        initializer(this, this)
    }

    override fun available(): Boolean {
        return (binding as? Wrapper)?.available() ?: true
    }
}
