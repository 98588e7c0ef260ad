package com.tellebex.focus.table

/**
 * A Table element that allows users to edit a `String`.
 *
 * @property stringValue The `String` binding.
 */
interface StringInputBinding {
    /**
     * Writable, so StringWrapper satisfies both this and StringBinding with one property.
     */
    var stringValue: String
}
