/*
 * Sets up the alarm-reason string row with a fixed localized label, a visibility check built from
 * the alarm register, and text produced from the visualiser.
 */
package com.tellebex.focus.devices.mua

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.StringGenerator

class MUADeviceVisualiserAlarmSection(private val context: MainApplication,
                                      private val alarm: SignedRegisterWrapper,
                                      private val visualiser: MUADeviceVisualiser) : (StringElement) -> Unit {

    override fun invoke(it: StringElement) {
        it.text = context.getString(R.string.mua_visualiser_alarm_reason)

        // Nothing is read from the device here; the hidden check and binding are stored objects
        // that do their reading when called.
        it.hidden = MUADeviceVisualiserAlarmHidden(alarm)
        it.binding = StringGenerator(MUADeviceVisualiserAlarmBinding(context, visualiser))
    }
}
