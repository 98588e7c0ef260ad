/*
 * Returns true unless the digital input mode register reads ALARM, the same test as
 * AlarmNameHiddenUnlessAlarmMode, reread on every invocation.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class ClosedContactHiddenUnlessAlarmMode(private val digitalInputMode: EnumSignedRegisterWrapper<FCUHardwareConfig.DigitalInputMode>) :
    () -> Boolean {
    override fun invoke(): Boolean {
        return digitalInputMode.enumValue != FCUHardwareConfig.DigitalInputMode.ALARM
    }
}
