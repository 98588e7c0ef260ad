/*
 * Returns true when the alarm-contact enable bit is false, identical logic to
 * AlarmNameHiddenWithoutAlarmContact, evaluated per call.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.utilities.BitSignedRegisterWrapper

internal class ClosedContactHiddenWithoutAlarmContact(private val analogInput8EnableAlarmContact: BitSignedRegisterWrapper) :
    () -> Boolean {
    override fun invoke(): Boolean {
        return !analogInput8EnableAlarmContact.boolValue
    }
}
