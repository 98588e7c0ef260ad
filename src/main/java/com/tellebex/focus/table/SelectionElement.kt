package com.tellebex.focus.table

/**
 * A Table element that allows users to select one of a set number of `String`s.
 * @param tag Optional identifier
 * @param initializer Callback to configure the selectable element properties. It is called once the object has been created
 */

class SelectionElement(tag: String? = null, initializer: SelectionElement.(item: SelectionElement) -> Unit): Element(tag) {

    var binding: SelectionBinding? = null

    /**
     * Follows binding's null default so the initializer's assignment sticks.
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
