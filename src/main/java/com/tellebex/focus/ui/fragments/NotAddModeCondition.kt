/*
 * Predicate true whenever the fragment's add flag is not exactly true.
 */
package com.tellebex.focus.ui.fragments

internal class NotAddModeCondition(private val fragment: AlertEntryInputFragment) : () -> Boolean {
    override fun invoke(): Boolean =
        (
            fragment.add != true
        )
}
