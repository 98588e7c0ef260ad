/*
 * Shows a signed register as an override switch whose text maps 1 to Off, 2 to On and any other
 * value to Unknown. The enabled state goes through the wrapper's boolean view of the same
 * register. Setting it writes that register on the default connector right away.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device

class SwitchTriStateOverrideElement(device: Device, val registerName: String, tag: String? = null, initializer: SwitchTriStateOverrideElement.(item: SwitchTriStateOverrideElement) -> Unit):
    OverrideElement(device, tag) {

    init {
        initializer(this, this)
    }

    override val formattedStringValue: String
        get() {
            // The text is read here as a raw number, unlike enabled, which reads boolValue of the
            // same register.
            val signed = SignedRegisterWrapper(device, registerName).signedValue
            return when (signed) {
                1 -> MainApplication.instance!!.getString(R.string.generic_off)
                2 -> MainApplication.instance!!.getString(R.string.generic_on)
                else -> MainApplication.instance!!.getString(R.string.generic_unknown)
            }
        }

    override var enabled: Boolean
        get() = SignedRegisterWrapper(device, registerName).boolValue
        set(value) {
            SignedRegisterWrapper(device, registerName).boolValue = value
            device.writeHoldingRegisters(ConnectorManager.defaultConnector, arrayOf(registerName), false) { }
        }
}
