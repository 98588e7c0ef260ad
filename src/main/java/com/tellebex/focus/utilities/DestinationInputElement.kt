/*
 * Picks a destination device address through its binding, with a mode and an optional IntBinding
 * named exclude. The binding must be assigned in the initializer before available() or setValue()
 * is used.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.table.Element
import com.tellebex.focus.table.IntBinding
import com.tellebex.focus.table.Wrapper

class DestinationInputElement(tag: String? = null, initializer: DestinationInputElement.(item: DestinationInputElement) -> Unit): Element(tag = tag)
{
    lateinit var binding: DestinationInputElementBinding
    var add: Boolean = false
    enum class Mode(val value: Int) { DEFAULT(0), OUTSIDE_TEMP_DISTRIBUTION(1), SUPPLY_WATER_DISTRIBUTION(2) }
    var mode: Mode = Mode.DEFAULT
    var exclude: IntBinding? = null

    init
    {
        initializer(this, this)
    }

    override fun available(): Boolean
    {
        // Counts as available unless the binding is a Wrapper that reports otherwise.
        return this.binding.let { binding -> (binding as? Wrapper)?.available() ?: true }
    }

    /**
     * Values that are not Int are ignored; an Int is stored as the binding's device address.
     */
    override fun setValue(value: Any)
    {
        (value as? Int)?.let { deviceAddress -> this.binding.deviceAddress = deviceAddress }
    }
}
