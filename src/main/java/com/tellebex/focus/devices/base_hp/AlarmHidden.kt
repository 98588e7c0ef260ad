/*
 * Hides the alarm status element while the alarm register's signed value is zero.
 */
package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class AlarmHidden(private val alarmState: SignedRegisterWrapper): Function0<Boolean> {
  override operator fun invoke(): Boolean {
    return alarmState.signedValue == 0
  }
}
