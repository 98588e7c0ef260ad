/*
 * Table element that passes a boolean participation array to its binding. setValue forwards only
 * Boolean arrays, and availability defers to the binding when it is a Wrapper.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.table.Element
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.viewmodels.Participation

final class ParticipationInputElement(tag: String? = null, initializer: ParticipationInputElement.(item: ParticipationInputElement) -> Unit) : Element(tag) {
    /**
     * Must be assigned before available or setValue runs, since reading an unset lateinit throws.
     */
    lateinit var binding: ParticipationInputElementBinding

    lateinit var reference: Array<Boolean>
    lateinit var valueBinding: ValueWrapper<Participation>

    init {
        initializer(this, this)
    }

    override fun available(): Boolean {
        return (this.binding as? Wrapper)?.let { it.available() } ?: true
    }

    override fun setValue(value: Any) {
        (value as? Array<Boolean>)?.let { it ->
            this.binding.participationValue = it
        }
    }
}
