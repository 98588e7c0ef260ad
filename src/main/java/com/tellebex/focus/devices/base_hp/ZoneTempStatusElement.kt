/*
 * Fills in a SignedElement for the zone temperature row, hidden on HPDevice units below hardware
 * version 30 or when zoneTemp lies outside -10000..10000.
 */
package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SignedElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

class ZoneTempStatusElement(
    private val context: MainApplication,
    private val visualiser: BaseHPDeviceVisualiser,
    private val zoneTemp: SignedRegisterWrapper
) : (SignedElement) -> Unit {
    override fun invoke(it: SignedElement) {
        it.text = context.getString(R.string.dev_visualiser_zonestatus_zonetemp)
        it.hidden = ZoneTempHidden(visualiser, zoneTemp)
        // The binding is a new SignedRegisterWrapper over the ZoneTemp register, separate from the
        // zoneTemp instance used by the hide check.
        it.binding = SignedRegisterWrapper(
            visualiser.device,
            "ZoneTemp",
            true
        )
    }
}
