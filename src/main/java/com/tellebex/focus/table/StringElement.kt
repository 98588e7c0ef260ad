package com.tellebex.focus.table

/**
 * A Table element that displays a `String` and navigates to another screen on selection.
 * @param tag Optional identifier
 * @param initializer Callback to configure the string element properties. It is called once the object has been created
 */

class StringElement(tag: String? = null, initializer: StringElement.(item: StringElement) -> Unit): Element(tag), Selectable {

    var binding: StringBinding? = null
    override var onSelect: (() -> Unit)? = null

    /**
     * Comes after the binding and onSelect defaults; otherwise they would overwrite what
     * initializer sets.
     */
    init {
        initializer(this, this)
    }

    /**
     * Null or non-Wrapper bindings count as available.
     */
    override fun available(): Boolean {
        if ((this.binding as? Wrapper) == null) {
            return true
        }

        return (this.binding as? Wrapper)!!.available()
    }
}
