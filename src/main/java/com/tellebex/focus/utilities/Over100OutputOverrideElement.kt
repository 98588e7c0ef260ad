/*
 * Works like the Over100I variant with one register: values up to 100 mean overridden, and each
 * change is written to the device immediately. Here enabling writes 100 instead of 0, and the band
 * test is reversed. A zero band register shows the formatted value, and a nonzero one shows an
 * on/off label.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device

final class Over100OutputOverrideElement(device: Device, val registerName: String, val outPropBandRegisterName: String, tag: String? = null, initializer: Over100OutputOverrideElement.(item: Over100OutputOverrideElement) -> Unit) : OverrideElement(device, tag) {
    init {
        initializer(this, this)
    }

    // Register values above 100 mean the output is not overridden
    override var enabled: Boolean
        get() = SignedRegisterWrapper(device, registerName).signedValue <= 100
        set(value) {
            // 100 is the top of the overridden range, so enabled reads back true, while 255 reads
            // back false.
            SignedRegisterWrapper(device, registerName).signedValue = if (value) 100 else 255

            device.writeHoldingRegisters(ConnectorManager.defaultConnector, arrayOf(registerName), false) { }
        }

    override val formattedStringValue: String
        get() {
            // Zero band means the raw formatted value is shown, the opposite test to the Over100I
            // variant.
            if (SignedRegisterWrapper(device, outPropBandRegisterName).signedValue == 0) {
                return SignedRegisterWrapper(device, registerName).formattedStringValue
            } else {
                return MainApplication.instance!!.getString(if (SignedRegisterWrapper(device, registerName).signedValue != 0) R.string.generic_on else R.string.generic_off)
            }
        }
}
