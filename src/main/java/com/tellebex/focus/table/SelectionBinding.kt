package com.tellebex.focus.table

/**
 * A Table element that allows users to select one of a set number of `String`s.
 *
 * @property values The list of selectable `String`s.
 * @property value The index of the currently selected item in `values`.
 */
interface SelectionBinding {
    val values: Array<String>
    /**
     * An index into values; this interface does not bound it.
     */
    var value: Int
}
