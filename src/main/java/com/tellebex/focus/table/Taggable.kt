package com.tellebex.focus.table

/**
 * A protocol that provides an optional ID (in the form of a `String` tag) to instances that conform to it.
 */

interface Taggable {
    /**
     * Null means untagged; Section.elementWithTag only matches non-null tags.
     */
    var tag: String?
}
