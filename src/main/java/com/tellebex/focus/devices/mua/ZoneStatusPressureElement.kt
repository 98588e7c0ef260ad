/*
 * Sets up the signed element that shows the pressure reading. It gives the element a label, a
 * visibility rule from the accessor, and a binding to the Pressure register of the visualiser's
 * device.
 */
package com.tellebex.focus.devices.mua

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SignedElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class ZoneStatusPressureElement(private val context : MainApplication, private val visualiser : MUADeviceVisualiser, private val accessor : MUADeviceAccessor) : (SignedElement) -> Unit {
    override fun invoke(it: SignedElement) {
        it.text = context.getString(R.string.mua_visualiser_zonestatus_pressure)

        // When volumeSequenceType is 2, this rule and the CO2 rule are complements, so exactly one
        // of the two elements is shown.
        it.hidden = ZoneStatusPressureHidden(accessor)

        it.binding = SignedRegisterWrapper(visualiser.device, "Pressure", true)
    }
}
