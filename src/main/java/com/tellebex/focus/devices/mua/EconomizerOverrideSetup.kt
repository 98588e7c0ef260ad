/*
 * Labels the economizer override element and tags it "OutsideAirDamper"; unlike the cooling and
 * VFD override setups, it sets no hidden condition.
 */
package com.tellebex.focus.devices.mua

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SwitchTriStateOffOnAuto255OverrideElement

internal class EconomizerOverrideSetup(private val context: MainApplication) : (SwitchTriStateOffOnAuto255OverrideElement) -> Unit {

    override fun invoke(it: SwitchTriStateOffOnAuto255OverrideElement) {
        it.tag = "OutsideAirDamper"
        it.text = context.getString(R.string.mua_visualiser_override_economizer)
    }
}
