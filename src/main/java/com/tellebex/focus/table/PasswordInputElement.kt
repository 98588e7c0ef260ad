/*
 * A password input element is available when its bound StringInputBinding is a Wrapper that
 * reports available, and always when it is not a Wrapper.
 */
package com.tellebex.focus.table

class PasswordInputElement(tag: String? = null, initializer: PasswordInputElement.(item: PasswordInputElement) -> Unit): Element(tag) {

    var binding: StringInputBinding? = null

    init {
        initializer(this, this)
    }

    override fun available(): Boolean {
        if ((this.binding as? Wrapper) == null) {
            return true
        }

        return (this.binding as? Wrapper)!!.available()
    }
}
