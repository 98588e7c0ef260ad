/*
 * Labels the VFD override element, tags it "VFD" and hides it through VfdHiddenCondition whenever
 * the volume sequence type is outside 1..2.
 */
package com.tellebex.focus.devices.mua

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.BasicOver100OverrideElement

internal class VfdOverrideSetup(private val context: MainApplication, private val accessor: MUADeviceAccessor) : (BasicOver100OverrideElement) -> Unit {

    override fun invoke(it: BasicOver100OverrideElement) {
        it.tag = "VFD"
        it.hidden = VfdHiddenCondition(accessor)
        it.text = context.getString(R.string.mua_visualiser_override_vfd)
    }
}
