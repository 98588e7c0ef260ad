/*
 * Configures a signed table element for zone temperature, with a localized label, visibility from
 * ZoneTempHidden and a binding to the ZoneTemp register.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SignedElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class ZoneTempSetup(private val context: MainApplication, private val visualiser: RTUDeviceVisualiser, private val zoneTemp: SignedRegisterWrapper) : ((SignedElement) -> Unit) {
    override fun invoke(element: SignedElement) {
        element.text = context.getString(R.string.dev_visualiser_zonestatus_zonetemp)
        // Visibility reads the injected zoneTemp wrapper, whereas the displayed value comes from
        // the separate wrapper created on the next line.
        element.hidden = ZoneTempHidden(zoneTemp)
        element.binding = SignedRegisterWrapper(visualiser.device, "ZoneTemp", true)
    }
}
