package com.tellebex.focus.table

/**
 * A Table element that navigates to another screen on selection.
 * @param tag Optional identifier
 * @param initializer Callback to configure the navigation element properties. It is called once the object has been created.
 */

class NavigationElement(tag: String? = null, initializer: NavigationElement.(item: NavigationElement) -> Unit): Element(tag), Selectable {

    override var onSelect: (() -> Unit)? = null

    /**
     * Declared after onSelect so its null default is set before initializer assigns a handler.
     */
    init {
        initializer(this, this)
    }

}
