/*
 * Returns true exactly when the fragment's alert device signed value is zero.
 */
package com.tellebex.focus.ui.fragments

internal class AlertDeviceNotSetCondition(private val fragment: AlertEntryInputFragment) : () -> Boolean {

    override fun invoke(): Boolean {
        return fragment.alertDevice.signedValue==0
    }

}
