/*
 * Configures the demand row with a label, a visibility check built from the shared zoneTemp
 * wrapper, and a binding to the device's Demand register.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SignedElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

class DemandSectionConfig(private val context: MainApplication, private val visualiser: FCUDeviceVisualiser, private val zoneTemp: SignedRegisterWrapper): (SignedElement) -> Unit {
    override fun invoke(it: SignedElement) {
        it.text = context.getString(R.string.dev_visualiser_zonestatus_demand)
        // A fresh check is built for each configured element, and it reads zoneTemp only when
        // invoked.
        it.hidden = DemandHiddenCheck(zoneTemp)
        it.binding = SignedRegisterWrapper(visualiser.device, "Demand", true)
    }
}
