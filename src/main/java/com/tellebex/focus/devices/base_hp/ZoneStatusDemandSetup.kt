package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SignedElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

/**
 * Configures the demand element: its label, when it is hidden (see
 * [ZoneStatusDemandHidden]) and its binding to the Demand register.
 */
internal class ZoneStatusDemandSetup(
    private val context: MainApplication,
    private val visualiser: BaseHPDeviceVisualiser,
    private val zoneTemp: SignedRegisterWrapper,
) : (SignedElement) -> Unit {
    override fun invoke(element: SignedElement) {
        element.text = context.getString(R.string.dev_visualiser_zonestatus_demand)
        // Visibility depends on the zoneTemp wrapper passed in, not on the Demand register this
        // element binds to.
        element.hidden = ZoneTempHiddenAlt(visualiser, zoneTemp)
        // Each call builds a new wrapper, so every element gets its own Demand binding.
        element.binding = SignedRegisterWrapper(
            visualiser.device,
            "Demand",
            true,
        )
    }
}
