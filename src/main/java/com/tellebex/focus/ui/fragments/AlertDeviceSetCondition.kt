/*
 * Predicate true when the fragment's alert device signed value is zero or its alert type is
 * PERIODIC.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.ui.fragments.AlertEntryInputFragment.AlertType

internal class AlertDeviceSetCondition(private val fragment: AlertEntryInputFragment) : () -> Boolean {
    override fun invoke(): Boolean = fragment.run {
        alertDevice.signedValue == 0 ||
                alertType.enumValue == AlertType.PERIODIC
    }
}
