/*
 * Returns true when the alert device's signed value is zero, the source has unit qualifier NONE,
 * or the alert type is PERIODIC.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.devices.DeviceAccessor

internal class AlertConditionDisabledCondition(private val fragment: AlertEntryInputFragment) : () -> Boolean {

    override fun invoke(): Boolean {
        return fragment.alertDevice.signedValue==0 || fragment.sourceIs(DeviceAccessor.UnitQualifier.NONE) ||
                fragment.alertType.enumValue== AlertEntryInputFragment.AlertType.PERIODIC

    }

}
