/*
 * Configures the zone temperature row with a label, a hidden check built from the shared zoneTemp
 * wrapper, and a binding to the device's ZoneTemp register.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SignedElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

class ZoneTempSectionConfig(private val context: MainApplication, private val visualiser: FCUDeviceVisualiser, private val zoneTemp: SignedRegisterWrapper): (SignedElement) -> Unit {
    override fun invoke(it: SignedElement) {
        it.text = context.getString(R.string.dev_visualiser_zonestatus_zonetemp)
        it.hidden = ZoneTempOutOfRangeHidden(zoneTemp)
        // A new wrapper is made here; the zoneTemp field itself is not used as the binding.
        it.binding = SignedRegisterWrapper(visualiser.device, "ZoneTemp", true)
    }
}
