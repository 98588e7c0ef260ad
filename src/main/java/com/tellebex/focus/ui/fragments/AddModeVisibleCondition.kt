/*
 * Predicate returning the fragment's add flag as is, read anew on each call.
 */
package com.tellebex.focus.ui.fragments

internal class AddModeVisibleCondition(val fragment: AlertEntryInputFragment) : () -> Boolean {
    override fun invoke(): Boolean = fragment.add
}
