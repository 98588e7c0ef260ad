/*
 * Fills in a StringElement for the alarm state row. It gets a localized label, an AlarmStateHidden
 * check over the accessor's input profile, and a binding that wraps AlarmStateText for the
 * visualiser's device.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

class AlarmStateElement(
        private val context: MainApplication,
        private val accessor: FCUDeviceAccessor,
        private val visualiser: FCUDeviceVisualiser
) : (StringElement) -> Unit {

    override fun invoke(it: StringElement) {
        it.text = context.getString(R.string.fcu_visualiser_status_alarmstate)
        it.hidden = AlarmStateHidden(accessor)
        it.binding = StringGenerator(AlarmStateText(context, visualiser))
    }
}
