/*
 * Presents one device register as an on/off override. The getter reads the flag through a fresh
 * SignedRegisterWrapper each time. The setter stores the flag and then pushes that register to the
 * device, while the displayed text comes from a separate value register.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device

final class OutputOverrideElement(device: Device, val registerName: String, val valueRegisterName: String, outPropBandRegisterName: String, tag: String? = null, initializer: OutputOverrideElement.(item: OutputOverrideElement) -> Unit) : OverrideElement(device, tag) {
    val outPropBandRegisterName: String

    init {
        this.outPropBandRegisterName = outPropBandRegisterName

        // Runs after outPropBandRegisterName is assigned, so the initializer block can already
        // read it.
        initializer(this, this)
    }

    override var enabled: Boolean
        get() = SignedRegisterWrapper(device, registerName).boolValue
        set(value) {
            SignedRegisterWrapper(device, registerName).boolValue = value

            // Only registerName is written, after the local value changed above, so the device
            // receives the new flag.
            device.writeHoldingRegisters(ConnectorManager.defaultConnector, arrayOf(registerName), false) { }
        }

    override val formattedStringValue: String
        get() = SignedRegisterWrapper(device, valueRegisterName).formattedStringValue
}
