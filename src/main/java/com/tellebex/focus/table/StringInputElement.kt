package com.tellebex.focus.table

/**
 * A Table element that allows users to edit a `String`.
 * @param tag Optional identifier
 * @param initializer Callback to configure the string input element properties. It is called once the object has been created
 */

class StringInputElement(tag: String? = null, initializer: StringInputElement.(item: StringInputElement) -> Unit): Element(tag) {

    var binding: StringInputBinding? = null

    /**
     * Must follow binding's declaration so its null default does not override the initializer.
     */
    init {
        initializer(this, this)
    }

    /**
     * Defaults to available without a Wrapper binding.
     */
    override fun available(): Boolean {
        if ((this.binding as? Wrapper) == null) {
            return true
        }

        return (this.binding as? Wrapper)!!.available()
    }
}
