/*
 * Sets up the discharge setpoint row with its localized label, bound through a signed register
 * wrapper to the device's "DischargeSetpoint" register.
 */
package com.tellebex.focus.devices.mua

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SignedElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

class MUADeviceVisualiserDischargeSetpointSection(private val context: MainApplication,
                                                  private val visualiser: MUADeviceVisualiser) : (SignedElement) -> Unit {

    override fun invoke(it: SignedElement) {
        it.text = context.getString(R.string.mua_visualiser_operation_dischargesetpoint)
        // A new wrapper is made on each invoke, from the visualiser's current device.
        it.binding = SignedRegisterWrapper(visualiser.device, "DischargeSetpoint", true)
    }
}
