/*
 * Configures a SignedElement as the zone temperature row. It labels the row and attaches a hidden
 * check that uses the same zoneTemp wrapper the row is bound to.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SignedElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class ZoneStatusTemp(
    private val context: MainApplication,
    private val zoneTemp: SignedRegisterWrapper,
    private val visualiser: RTUDeviceVisualiser
) : (SignedElement) -> Unit {
    override fun invoke(p1: SignedElement) = p1.run {
        this.text = this@ZoneStatusTemp.context.getString(R.string.dev_visualiser_zonestatus_zonetemp)
        this.hidden =
            ZoneStatusTempHidden(this@ZoneStatusTemp.visualiser,
                this@ZoneStatusTemp.zoneTemp)

        // Binding the shared zoneTemp wrapper means the shown value and the hidden check read the
        // same register.
        this.binding = this@ZoneStatusTemp.zoneTemp
    }
}
