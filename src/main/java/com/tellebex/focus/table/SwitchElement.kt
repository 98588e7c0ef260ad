package com.tellebex.focus.table

/**
 * A Table element that allows users to edit a `Bool` using a switch.
 * @param tag Optional identifier
 * @param initializer Callback to configure the switch element properties. It is called once the object has been created
 */

class SwitchElement(tag: String? = null, initializer: SwitchElement.(item: SwitchElement) -> Unit): Element(tag) {

    var binding: SwitchBinding? = null

    /**
     * Placed after binding's null default so the initializer's binding is not reset.
     */
    init {
        initializer(this, this)
    }

    /**
     * A null or non-Wrapper binding is always available.
     */
    override fun available(): Boolean {
        if ((this.binding as? Wrapper) == null) {
            return true
        }

        return (this.binding as? Wrapper)!!.available()
    }
}
