/*
 * Action that updates the fragment's source binding, then reloads current elements twice, the
 * second time with true.
 */
package com.tellebex.focus.ui.fragments

internal class UpdateSourceBindingAction(private val fragment: AlertEntryInputFragment) : () -> Unit {
    override fun invoke() {
        fragment.updateSourceBinding()
        fragment.reloadCurrentElements()
        fragment.reloadCurrentElements(true)
    }
}
