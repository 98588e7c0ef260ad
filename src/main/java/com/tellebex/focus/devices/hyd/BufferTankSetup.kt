/*
 * Configures a signed element for the buffer tank input: a label from resources, a visibility rule
 * from BufferTankHidden, and a binding to the device's HotTankTargetTemp register.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SignedElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class BufferTankSetup(private val context: MainApplication, private val visualiser: HYDDeviceVisualiser, private val accessor: HYDDeviceAccessor) : (SignedElement) -> Unit {
    override fun invoke(it: SignedElement) {
        it.text = context.getString(R.string.hyd_visualiser_inputs_buffertank)
        // The hidden rule is a function over the accessor, so the answer tracks the sequence each
        // time it is called.
        it.hidden = BufferTankHidden(accessor)
        it.binding = SignedRegisterWrapper(visualiser.device, "HotTankTargetTemp", true)
    }
}
