package com.tellebex.focus.table

/**
 * An object providing Int data.
 */
interface IntBinding {
    /**
     * Int data of the object.
     */
    val intValue: Int
}
