/*
 * Predicate that is true only when the fragment's add flag equals true.
 */
package com.tellebex.focus.ui.fragments

internal class AddModeCondition(
    private val fragment: AlertEntryInputFragment,
) : () -> Boolean {
    override fun invoke(): Boolean =
        (
            fragment.add == true
        )
}
