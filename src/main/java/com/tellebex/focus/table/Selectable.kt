package com.tellebex.focus.table

/**
 * Provides a closure to perform an action when a table element is selected.
 */

interface Selectable {
    /**
     * Null means no action; every shown element starts with null.
     */
    var onSelect: (() -> Unit)?
}
