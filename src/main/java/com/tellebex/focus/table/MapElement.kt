package com.tellebex.focus.table

/**
 * An element that displays a map.
 *
 */
class MapElement(tag: String? = null, init: MapElement.(item: MapElement) -> Unit): Element(tag) {
    var binding: MapBinding? = null

    init {
        init(this, this)
    }

    override fun available(): Boolean {
        // No binding, or one that is not a Wrapper, counts as available.
        return (binding as? Wrapper)?.available() ?: true
    }
}
