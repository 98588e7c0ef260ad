/*
 * Rebinds the fragment's condition and value, then reloads the current elements without and with
 * the true flag.
 */
package com.tellebex.focus.ui.fragments

internal class AlertValueRefreshAction(private val fragment: AlertEntryInputFragment) : () -> Unit {

    override fun invoke() {
        fragment.updateConditionAndValueBindings()
        fragment.reloadCurrentElements()
        fragment.reloadCurrentElements(true)
    }

}
