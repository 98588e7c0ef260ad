/*
 * Sets up the signed element that shows the CO2 reading. It gives the element a label, a
 * visibility rule that depends on the accessor's settings, and a binding to the CO2Reading
 * register.
 */
package com.tellebex.focus.devices.mua

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SignedElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class ZoneStatusCo2Element(private val context: MainApplication, private val visualiser : MUADeviceVisualiser, private val accessor : MUADeviceAccessor) : (SignedElement) -> Unit {
    override fun invoke(it: SignedElement) {
        it.text = context.getString(R.string.mua_visualiser_zonestatus_co2)

        // Only the predicate object is stored here, so visibility tracks the accessor's current
        // values each time it is invoked.
        it.hidden = ZoneStatusCo2Hidden(accessor)

        it.binding = SignedRegisterWrapper(visualiser.device, "CO2Reading", true)
    }
}
