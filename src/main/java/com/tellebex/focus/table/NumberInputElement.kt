package com.tellebex.focus.table

/**
 * A Table element that allows users to enter a number.
 * For example, the number 1.234 could be formatted as "1.2 km".
 * @param tag Optional identifier
 * @param initializer Callback to configure the input element properties. It is called once the object has been created
 */

class NumberInputElement(tag: String? = null, initializer: NumberInputElement.(item: NumberInputElement) -> Unit): Element(tag) {

    var binding: NumberInputBinding? = null

    /**
     * Placed after binding's null default so the value the initializer sets is not reset.
     */
    init {
        initializer(this, this)
    }

    /**
     * No Wrapper binding means available.
     */
    override fun available(): Boolean {
        if ((this.binding as? Wrapper) == null) {
            return true
        }

        return (this.binding as? Wrapper)!!.available()
    }

}
