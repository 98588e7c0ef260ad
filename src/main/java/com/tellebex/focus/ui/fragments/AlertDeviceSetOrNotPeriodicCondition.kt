/*
 * Predicate true when the alert device signed value is zero or the alert type is anything other
 * than PERIODIC.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.ui.fragments.AlertEntryInputFragment.AlertType

internal class AlertDeviceSetOrNotPeriodicCondition(
    private val fragment: AlertEntryInputFragment,
) : () -> Boolean {
    override fun invoke(): Boolean =
        fragment.run {
            alertDevice.signedValue == 0 || alertType.enumValue != AlertType.PERIODIC
        }
}
