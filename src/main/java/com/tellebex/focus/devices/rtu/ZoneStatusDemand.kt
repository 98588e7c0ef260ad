/*
 * Configures a SignedElement as the zone demand row. It labels the row, attaches a hidden check
 * tied to the zone temperature and binds it to the Demand register.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SignedElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class ZoneStatusDemand(
    private val context: MainApplication,
    private val visualiser: RTUDeviceVisualiser,
    private val zoneTemp: SignedRegisterWrapper
) : (SignedElement) -> Unit {
    override fun invoke(p1: SignedElement) = p1.run {
        this.text = this@ZoneStatusDemand.context.getString(R.string.dev_visualiser_zonestatus_demand)
        this.hidden = ZoneStatusDemandHidden(this@ZoneStatusDemand.visualiser, this@ZoneStatusDemand.zoneTemp)
        // Binds to a new SignedRegisterWrapper that reads the device's Demand register, so the row
        // shows its signed value.
        this.binding = SignedRegisterWrapper(this@ZoneStatusDemand.visualiser.device, "Demand", true)
    }
}
