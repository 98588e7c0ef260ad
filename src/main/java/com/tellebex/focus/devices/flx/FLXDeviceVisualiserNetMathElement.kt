/*
 * Fills a signed row for network math value i+1, with the label formatted using the one-based
 * index and the value bound to a register wrapper.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SignedElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

class FLXDeviceVisualiserNetMathElement(
    private val context: MainApplication,
    private val i: Int,
    private val visualiser: FLXDeviceVisualiser
) : (SignedElement) -> Unit {
    override fun invoke(it: SignedElement) {
        it.text = String.format(context.getString(R.string.flx_visualiser_networkinputs_math_fmt), i + 1)
        // For example, i = 2 binds register NetMath3 on the visualiser's device.
        it.binding = SignedRegisterWrapper(visualiser.device, "NetMath${i + 1}", true)
    }

}
