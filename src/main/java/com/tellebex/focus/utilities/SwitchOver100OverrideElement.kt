package com.tellebex.focus.utilities

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device

/**
 * An override element that has a switchable enabled state.
 * When the value is set to false, the register is set to 255,
 * and when set to true, it is set to 0. In both cases a write
 * request is sent immediately.
 */
class SwitchOver100OverrideElement(device: Device, val registerName: String, tag: String? = null, initializer: SwitchOver100OverrideElement.(item: SwitchOver100OverrideElement) -> Unit): OverrideElement(device, tag) {

    init {
        initializer(this, this)
    }

    override val formattedStringValue: String
        get() = if ( SignedRegisterWrapper(device, registerName).signedValue == 100 )
            MainApplication.instance!!.getString(R.string.generic_on)
        else
            MainApplication.instance!!.getString(R.string.generic_off)

    /**
     * Any value up to 100 counts as enabled; the 255 written on disable does not.
     */
    override var enabled: Boolean
        get() = SignedRegisterWrapper(device, registerName).signedValue <= 100
        set(value) {
            SignedRegisterWrapper(device, registerName).signedValue =
                if (value)
                    0
                else
                    255
            // Only this register is written, and the empty callback ignores the result.
            device.writeHoldingRegisters(ConnectorManager.defaultConnector, arrayOf(registerName),false) { }
        }
}
