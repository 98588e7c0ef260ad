/*
 * Labels the modulating heat override element and tags it "ModulatingHeat"; no hidden condition is
 * set, so this setup gives it no visibility rule.
 */
package com.tellebex.focus.devices.mua

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.BasicOver100OverrideElement

internal class ModulatingHeatOverrideSetup(private val context: MainApplication) : (BasicOver100OverrideElement) -> Unit {

    override fun invoke(it: BasicOver100OverrideElement) {
        it.tag = "ModulatingHeat"
        it.text = context.getString(R.string.mua_visualiser_override_modulatingheat)
    }
}
