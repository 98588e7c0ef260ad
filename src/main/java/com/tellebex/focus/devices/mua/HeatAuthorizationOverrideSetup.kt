/*
 * Labels the heat authorization override element and tags it "HeatAuthorization"; with only the
 * application context passed in, it attaches no hidden condition.
 */
package com.tellebex.focus.devices.mua

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SwitchTriStateOffOnAuto255OverrideElement

internal class HeatAuthorizationOverrideSetup(private val context: MainApplication) : (SwitchTriStateOffOnAuto255OverrideElement) -> Unit {

    override fun invoke(it: SwitchTriStateOffOnAuto255OverrideElement) {
        it.tag = "HeatAuthorization"
        it.text = context.getString(R.string.mua_visualiser_override_heatauthorization)
    }
}
