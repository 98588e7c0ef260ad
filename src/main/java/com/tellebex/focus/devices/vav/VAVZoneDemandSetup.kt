/*
 * Sets up a signed table element as the zone demand row, giving it its title and binding it to the
 * device's Demand register.
 */
package com.tellebex.focus.devices.vav

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SignedElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

class VAVZoneDemandSetup(private val context: MainApplication, private val visualiser: VAVDeviceVisualiser) : (SignedElement) -> Unit {

    override fun invoke(e: SignedElement) {
        val title = context.getString(R.string.dev_visualiser_zonestatus_demand)
        e.text = title
        // Each call builds a new wrapper and replaces whatever binding the element held before.
        e.binding = SignedRegisterWrapper(visualiser.device, "Demand", true)
    }

}
