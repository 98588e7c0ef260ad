/*
 * Table row holding an editable email through a string input binding.
 */
package com.tellebex.focus.table

/**
 * An element that displays an editable email.
 *
 */
class EmailInputElement(tag: String? = null, initializer: EmailInputElement.(item: EmailInputElement) -> Unit): Element(tag) {
    var binding: StringInputBinding? = null

    init {
        initializer(this, this)
    }

    /**
     * A Wrapper binding decides; any other binding, or none, means available.
     */
    override fun available(): Boolean {
        return (binding as? Wrapper)?.available() ?: true
    }
}
