/*
 * Predicate that is false only when the alert device value is nonzero, the source is
 * FAN_CALL_TWO_SPEED and the alert type is not PERIODIC; otherwise true.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.ui.fragments.AlertEntryInputFragment.*
import com.tellebex.focus.devices.DeviceAccessor

internal class FanCallTwoSpeedSourceCondition(
    private val fragment: AlertEntryInputFragment,
) : () -> Boolean {
    override fun invoke(): Boolean =
        (
            fragment.run {
                alertDevice.signedValue == 0 || !sourceIs(DeviceAccessor.UnitQualifier.FAN_CALL_TWO_SPEED) ||
                    alertType.enumValue == AlertType.PERIODIC
            }
        )
}
