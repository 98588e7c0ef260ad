/*
 * Marker row whose only behaviour is running its initializer on itself at construction.
 */
package com.tellebex.focus.table

/**
 * A special marker element.
 *
 */
class DeleteElement(tag: String? = null, initializer: DeleteElement.(item: DeleteElement) -> Unit): Element(tag) {
    init {
        initializer(this, this)
    }
}
