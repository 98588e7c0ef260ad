package com.tellebex.focus.devices.mua

import com.tellebex.focus.utilities.SignedRegisterWrapper

/**
 * The alarm-reason row shows only while AlarmState reads 0, as in the visualiser's alarm section.
 */
class MUADeviceVisualiserAlarmHidden(private val alarm: SignedRegisterWrapper) : () -> Boolean {
    override fun invoke(): Boolean = alarm.signedValue != 0
}
