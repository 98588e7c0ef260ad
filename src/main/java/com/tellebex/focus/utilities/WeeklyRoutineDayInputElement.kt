/*
 * Table element that edits a WeeklyRoutineDay through a binding assigned in the initializer
 * lambda.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.WeeklyRoutineDay
import com.tellebex.focus.table.Element
import com.tellebex.focus.table.Wrapper

class WeeklyRoutineDayInputElement(
        tag: String? = null,
        initializer: WeeklyRoutineDayInputElement.(item: WeeklyRoutineDayInputElement) -> Unit
) : Element(tag) {

    /**
     * Must be set inside the initializer; calling available or setValue before that throws.
     */
    lateinit var binding: WeeklyRoutineDayInputElementBinding

    init {
        initializer(this, this)
    }

    override fun available(): Boolean = binding.let {
        when (it) {
            is Wrapper -> it.available()
            else -> return true
        }
    }

    /**
     * Values of any other type are ignored.
     */
    override fun setValue(value: Any) {
        (value as? WeeklyRoutineDay)?.let {
            binding.weeklyRoutineDayValue = it
        }
    }
}
