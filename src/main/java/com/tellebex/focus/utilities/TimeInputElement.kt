package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Time
import com.tellebex.focus.table.Element
import com.tellebex.focus.table.Wrapper

/**
 * A time input element whose value is read and written through a binding.
 */
class TimeInputElement(tag: String? = null, initializer: TimeInputElement.(item: TimeInputElement) -> Unit): Element(tag) {

    /*
        Lateinit binding used to read and write the time value.
     */
    lateinit var binding: TimeInputElementBinding

    /*
        Availability of the binding when it is a Wrapper, otherwise always available
     */
    override fun available(): Boolean {
        // Reading binding before it is assigned throws, so the initializer must set it before
        // availability is asked.
        return (
                if (binding is Wrapper)
                    (binding as Wrapper).available()
                else
                    true
                )
    }

    var allowClear = true
        set(value) {
            field = value
        }

    /**
     * A value that is not a Time is ignored without error.
     */
    override fun setValue(value: Any) {
        (value as? Time)?.let {
            binding.timeValue = (value)
        }
    }

    /**
     * This runs after allowClear gets its default, so the initializer can override it.
     */
    init {
        initializer(this, this)
    }
}
