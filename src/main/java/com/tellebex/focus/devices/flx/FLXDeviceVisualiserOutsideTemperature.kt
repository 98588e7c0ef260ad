/*
 * Configures a signed value row for the network outside temperature, labelling it from resources
 * and binding it to the device's NetOutsideTemp register.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SignedElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

/**
 * The class used to describe the outside temperature.
 */
class FLXDeviceVisualiserOutsideTemperature(private val context: MainApplication, private val visualiser: FLXDeviceVisualiser) : (SignedElement) -> Unit {
    override fun invoke(it: SignedElement) {
        it.text = context.getString(R.string.flx_visualiser_networkinputs_outsidetemperature)
        // Each call builds a new wrapper that reads the register by name from the visualiser's
        // device.
        it.binding = SignedRegisterWrapper(visualiser.device, "NetOutsideTemp", true)
    }
}
