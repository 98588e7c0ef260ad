/*
 * Predicate true when the fragment's alert device signed value equals zero.
 */
package com.tellebex.focus.ui.fragments

internal class AlertDeviceZeroCondition(
    private val fragment: AlertEntryInputFragment,
) : () -> Boolean {
    override fun invoke(): Boolean =
        (
            fragment.alertDevice.signedValue == 0
        )
}
