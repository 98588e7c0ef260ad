/*
 * Text input element that runs its initializer on construction and counts as available unless its
 * binding is a Wrapper reporting otherwise.
 */
package com.tellebex.focus.table

class TextInputElement(tag: String? = null, initializer: TextInputElement.(item: TextInputElement) -> Unit) : Element(tag) {
    var placeHolder: String? = null
    var binding: StringInputBinding? = null

    init {
        initializer(this, this)
    }

    override fun available(): Boolean = binding?.let { (it as? Wrapper)?.available() } ?: true
}
