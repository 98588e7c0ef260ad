package com.tellebex.focus.ui.fragments

import com.tellebex.focus.ui.fragments.AlertEntryInputFragment.*
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.focus.Register

internal class AlertValueHiddenCondition(private val fragment: AlertEntryInputFragment) : () -> Boolean {

    override fun invoke(): Boolean {
        // With no device chosen, the value is always hidden.
        if (fragment.alertDevice.signedValue==0)
            return true
        // Only unitless sources with units NONE, or DEG_C on software 611 and later, can show the value
        if (fragment.sourceIs(DeviceAccessor.UnitQualifier.NONE) &&
            ((fragment.device.softwareVersion >= 611 &&
                    fragment.unitsAre(Register.Units.DEG_C)) ||
            fragment.unitsAre(Register.Units.NONE))) return fragment.alertType.enumValue==AlertEntryInputFragment.AlertType.PERIODIC
        // Any other source or unit combination keeps the value hidden.
        return true
    }

}
