/*
 * Groups named elements under an optional tag and hide rule, and finds elements by tag. Each
 * instance gets a random UUID when created, so two sections with equal contents still have
 * different uuid values.
 */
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

    val uuid: UUID = UUID.randomUUID()


    constructor(name: String, vararg elements: Element) : this(tag = null, name = name, hidden = null, elements = arrayOf(*elements))

    constructor(name: String, hidden: (() -> Boolean)?, vararg elements: Element) : this(tag = null, name = name, hidden = hidden, elements = arrayOf(*elements))

    /**
     * Scans the elements in order and returns the first one whose tag matches, so with duplicate
     * tags the earlier element wins. Returns null if none match.
     */
    fun elementWithTag(tag: String): Element? {
        for (element in elements) {
            if (element.tag == tag)
                return element
        }
        return null
    }
}

/** The array forms of the constructors above (a vararg constructor can't share their JVM signature). */
@JvmName("sectionOf")
fun Section(name: String, elements: Array<Element>) = Section(tag = null, name = name, hidden = null, elements = elements)

@JvmName("sectionOfHidden")
fun Section(name: String, hidden: (() -> Boolean)?, elements: Array<Element>) = Section(tag = null, name = name, hidden = hidden, elements = elements)
