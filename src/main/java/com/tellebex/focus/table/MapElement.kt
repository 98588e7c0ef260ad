/*
 * Table row showing a map of its bound location.
 */
package com.tellebex.focus.table

/**
 * An element that displays a map.
 *
 */
class MapElement(tag: String? = null, initializer: MapElement.(item: MapElement) -> Unit): Element(tag) {
    var binding: MapBinding? = null

    init {
        initializer(this, this)
    }

    /**
     * Defers to a Wrapper binding; otherwise, even when null, it is available.
     */
    override fun available(): Boolean {
        return (binding as? Wrapper)?.available() ?: true
    }
}
