/*
 * Configures a signed table element for auxiliary input 4. Its label is the accessor's auxiliary
 * input 4 name, its visibility comes from AuxiliaryInput4Hidden, and its value is bound to the
 * device's MixTemp register.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.devices.base_rtu.BaseRTUDeviceAccessor
import com.tellebex.focus.utilities.SignedElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class AuxiliaryInput4Setup(private val accessor: BaseRTUDeviceAccessor, private val visualiser: RTUDeviceVisualiser) : ((SignedElement) -> Unit) {
    override fun invoke(element: SignedElement) {
        element.text = accessor.auxiliaryInput4Name
        element.hidden = AuxiliaryInput4Hidden(accessor)
        element.binding = SignedRegisterWrapper(visualiser.device, "MixTemp", true)
    }
}
