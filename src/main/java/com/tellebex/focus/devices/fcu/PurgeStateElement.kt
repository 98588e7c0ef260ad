/*
 * Fills in a StringElement for the purge state row. It gets a localized label, a PurgeStateHidden
 * check over three accessor settings, and a binding that wraps PurgeStateText.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

class PurgeStateElement(
        private val context: MainApplication,
        private val accessor: FCUDeviceAccessor,
        private val visualiser: FCUDeviceVisualiser
) : (StringElement) -> Unit {

    override fun invoke(it: StringElement) {
        it.text = context.getString(R.string.fcu_visualiser_status_purgestate)
        it.hidden = PurgeStateHidden(accessor)
        it.binding = StringGenerator(PurgeStateText(context, visualiser))
    }
}
