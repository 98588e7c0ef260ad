package com.tellebex.focus.table

/**
 * An object that can be hidden from display.
 *
 */
interface Hideable {
    /**
     * If assigned, tests whether to hide the object.
     */
    var hidden: (() -> Boolean)?
}
