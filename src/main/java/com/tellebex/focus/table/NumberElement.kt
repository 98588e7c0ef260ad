package com.tellebex.focus.table

/**
 * A Table element that displays the formatted number and navigates to another screen on selection.
 * For example, the number 1.23 could be formatted as "1.2 km".
 *
 * @param tag Optional identifier
 * @param initializer Callback to configure the input element properties. It is called once the object has been created
 */

class NumberElement(tag: String? = null, initializer: NumberElement.(item: NumberElement) -> Unit): Element(tag), Selectable {

    var binding: NumberBinding? = null
    override var onSelect: (() -> Unit)? = null

    /**
     * Runs after binding and onSelect get their null defaults, so the initializer's values are
     * kept.
     */
    init {
        initializer(this, this)
    }

    /**
     * Bindings that are not a Wrapper count as available.
     */
    override fun available(): Boolean {
        if ((this.binding as? Wrapper) == null) {
            return true
        }

        return (this.binding as? Wrapper)!!.available()
    }
}
