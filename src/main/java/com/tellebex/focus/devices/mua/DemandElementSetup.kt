/*
 * Configures the demand row, bound to the device's signed Math1 register.
 */
package com.tellebex.focus.devices.mua

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SignedElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class DemandElementSetup(private val context: MainApplication, private val visualiser: MUADeviceVisualiser, private val accessor: MUADeviceAccessor) : (SignedElement) -> Unit {

    override fun invoke(it: SignedElement) {
        it.text = context.getString(R.string.dev_visualiser_zonestatus_demand)
        // Shares its hiding rule with the zone temperature and active setpoints rows, so it shows
        // only when heating or cooling runs on demand.
        it.hidden = DemandHiddenCondition(accessor)
        it.binding = SignedRegisterWrapper(visualiser.device, "Math1", true)
    }
}
