/*
 * Predicate true only when the fragment's alert device signed value is zero, read on each call.
 */
package com.tellebex.focus.ui.fragments

internal class AlertDeviceUnsetCondition(
    private val fragment: AlertEntryInputFragment,
) : () -> Boolean {
    override fun invoke(): Boolean =
        (
            fragment.run {
                alertDevice.signedValue == 0
            }
        )
}
