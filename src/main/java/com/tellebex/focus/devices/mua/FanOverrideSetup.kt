/*
 * Labels the fan override element and tags it "Fan"; it takes no accessor, so no hidden condition
 * is attached to the row.
 */
package com.tellebex.focus.devices.mua

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SwitchTriStateOffOnAuto255OverrideElement

internal class FanOverrideSetup(private val context: MainApplication) : (SwitchTriStateOffOnAuto255OverrideElement) -> Unit {

    override fun invoke(it: SwitchTriStateOffOnAuto255OverrideElement) {
        it.tag = "Fan"
        it.text = context.getString(R.string.mua_visualiser_override_fan)
    }
}
