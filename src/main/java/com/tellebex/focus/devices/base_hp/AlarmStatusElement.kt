/*
 * Sets up the alarm row of the status table with a fixed label and a fixed "on" value. Its
 * visibility is handed to an AlarmHidden check on the same alarm register.
 */
package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.table.StringWrapper
import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class AlarmStatusElement(private val context: MainApplication, private val alarmState: SignedRegisterWrapper): Function1<StringElement, Unit> {
  override operator fun invoke(it: StringElement) {
    it.text = context.getString(R.string.basehp_visualiser_status_alarm)
    it.hidden = AlarmHidden(alarmState)
    // The value never changes, so the row shows "on" only while AlarmHidden reports it as not
    // hidden.
    it.binding = StringWrapper(context.getString(R.string.generic_on))
  }
}
