/*
 * Configures a SignedElement when invoked: it sets the label from a string resource and adds a
 * hidden check that reads the accessor's heatpumpSequence. It also binds the element to the
 * "Pump3Request" register of the visualiser's device.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SignedElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

class Circ3RequestInput(
    private val context: MainApplication,
    private val visualiser: HYDDeviceVisualiser,
    private val accessor: HYDDeviceAccessor
): (SignedElement) -> Unit {

    override fun invoke(view: SignedElement) {
        view.text = context.getString(R.string.hyd_visualiser_inputs_circ3request)
        view.hidden = Circ3RequestInputHidden(accessor)
        view.binding = SignedRegisterWrapper(visualiser.device, "Pump3Request")
    }

}
