/*
 * Table element for a weekly routine, carrying an add flag and a binding that the initializer
 * lambda must assign.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.table.Element
import com.tellebex.focus.table.Wrapper

class WeeklyRoutineInputElement(
        tag: String? = null,
        initializer: WeeklyRoutineInputElement.(item: WeeklyRoutineInputElement) -> Unit
) : Element(tag) {

    var add: Boolean = false
    lateinit var binding: WeeklyRoutineInputElementBinding

    init {
        initializer(this, this)
    }

    /**
     * Only a binding that is also a Wrapper can report the element as unavailable.
     */
    override fun available(): Boolean = binding.let {
        when (it) {
            is Wrapper -> it.available()
            else -> return true
        }
    }
}
