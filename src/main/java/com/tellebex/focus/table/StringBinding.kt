package com.tellebex.focus.table

/**
 * A Table element that displays a `String`.
 *
 * @property stringValue The string that will be used as the value in the table cell.
 */
interface StringBinding {
    /**
     * Read-only here; StringInputBinding declares the same property as writable.
     */
    val stringValue: String
}
