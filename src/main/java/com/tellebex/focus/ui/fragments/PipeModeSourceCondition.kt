/*
 * Predicate that is false only when the alert device value is nonzero, the source is PIPE_MODE and
 * the alert type is not PERIODIC; otherwise true.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.ui.fragments.AlertEntryInputFragment.*
import com.tellebex.focus.devices.DeviceAccessor

internal class PipeModeSourceCondition(
    private val fragment: AlertEntryInputFragment,
) : () -> Boolean {
    override fun invoke(): Boolean =
        (
            fragment.run {
                alertDevice.signedValue == 0 || !sourceIs(DeviceAccessor.UnitQualifier.PIPE_MODE) ||
                    alertType.enumValue == AlertType.PERIODIC
            }
        )
}
