/*
 * Shows a register, read through the unsigned wrapper, as a flag: any non-zero value counts as
 * enabled and shows Yes, and zero shows an empty string. The element can only clear the flag.
 * Setting enabled to true leaves the register untouched and sends nothing.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device

class SystemOverrideElement(device: Device, val registerName: String, tag: String? = null, initializer: SystemOverrideElement.(item: SystemOverrideElement) -> Unit):
    OverrideElement(device, tag) {

    init {
        initializer(this, this)
    }

    override val formattedStringValue: String
        get() {
            return if ( UnsignedRegisterWrapper(device, registerName).signedValue != 0 )
                MainApplication.instance!!.getString(R.string.generic_yes)
            else
                ""
        }

    override var enabled: Boolean
        get() {
            return UnsignedRegisterWrapper(device, registerName).signedValue != 0
        }
        set(value) {
            // Only disabling is written to the device
            if (!value) {
                // The register is cleared to 0 first, and then only this register is written on
                // the default connector.
                UnsignedRegisterWrapper(device, registerName).signedValue = 0
                device.writeHoldingRegisters(ConnectorManager.defaultConnector, arrayOf(registerName),false) { }
            }
        }
}
