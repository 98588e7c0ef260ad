package com.tellebex.focus.table

import java.util.UUID

/**
 * Defines a group of related table elements.
 */

class Section(
    override var tag: String?,
    var name: String,
    override var hidden: (() -> Boolean)?,
    var elements: Array<Element>
) : Hideable, Taggable {

    /**
     * Random per instance, so sections with equal names and tags stay distinct.
     */
    val uuid: UUID = UUID.randomUUID()


    constructor(name: String, elements: Array<Element>) : this(tag = null, name = name, hidden = null, elements = elements)

    constructor(name: String, hidden: (() -> Boolean)?, elements: Array<Element>) : this(tag = null, name = name, hidden = hidden, elements = elements)

    /**
     * Returns the first element with a matching tag, or null if none matches.
     */
    fun elementWithTag(tag: String): Element? {
        for (element in elements) {
            if (element.tag == tag)
                return element
        }
        return null
    }
}
