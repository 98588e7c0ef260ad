/*
 * Sets up a signed-value row labelled outside air temperature and bound to the device's
 * OutsideAirTemp register. Unlike the sibling rows, it assigns no hidden rule.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SignedElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class OutsideAirTempElement(private val context: MainApplication, private val visualiser: HYDDeviceVisualiser) : (SignedElement) -> Unit {
    override fun invoke(table: SignedElement) {
        table.text = context.getString(R.string.hyd_visualiser_inputs_outsideairtemp)
        table.binding = SignedRegisterWrapper(visualiser.device, "OutsideAirTemp", true)
    }
}
