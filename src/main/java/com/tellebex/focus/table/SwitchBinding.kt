package com.tellebex.focus.table

/**
 * A Table element that allows users to edit a `Bool` using a switch.
 *
 * @property boolValue The `Bool` binding.
 */
interface SwitchBinding {
    /**
     * A var, so the bound element can both show and change it.
     */
    var boolValue: Boolean
}
