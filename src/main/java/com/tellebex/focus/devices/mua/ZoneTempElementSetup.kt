/*
 * Configures the zone temperature row, bound to the device's signed ZoneAirTemp register.
 */
package com.tellebex.focus.devices.mua

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SignedElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class ZoneTempElementSetup(private val context: MainApplication, private val visualiser: MUADeviceVisualiser, private val accessor: MUADeviceAccessor) : (SignedElement) -> Unit {

    override fun invoke(it: SignedElement) {
        it.text = context.getString(R.string.dev_visualiser_zonestatus_zonetemp)
        // Hidden under the same rule as the demand and active setpoints rows, which applies unless
        // heating or cooling is demand-controlled, with a flag equal to 1.
        it.hidden = ZoneTempHiddenCondition(accessor)
        it.binding = SignedRegisterWrapper(visualiser.device, "ZoneAirTemp", true)
    }
}
