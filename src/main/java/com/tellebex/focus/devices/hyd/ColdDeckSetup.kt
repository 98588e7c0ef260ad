/*
 * Configures a signed element for the cold deck setpoint, hidden by ColdDeckHidden and bound to
 * the ColdTankTargetTemp register through SignedRegisterWrapper.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SignedElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class ColdDeckSetup(private val context: MainApplication, private val visualiser: HYDDeviceVisualiser, private val accessor: HYDDeviceAccessor) : (SignedElement) -> Unit {
    override fun invoke(it: SignedElement) {
        it.text = context.getString(R.string.hyd_visualiser_setpoints_colddeck)
        it.hidden = ColdDeckHidden(accessor)
        // The element is shown only for sequences 0 and 4, where HotDeckText reads
        // HotTankTargetTemp instead.
        it.binding = SignedRegisterWrapper(visualiser.device, "ColdTankTargetTemp", true)
    }
}
