package com.tellebex.focus.table

/**
 * A Table element that displays a string.
 * @param tag Optional identifier
 * @param initializer Callback to configure the text element properties. It is called once the object has been created
 */

class TextElement(tag: String? = null, initializer: TextElement.(item: TextElement) -> Unit): Element(tag), Selectable {

    var binding: StringBinding? = null
    override var onSelect: (() -> Unit)? = null

    /**
     * After binding and onSelect defaults, so the initializer's values are kept.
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
