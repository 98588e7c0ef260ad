package com.tellebex.focus.utilities

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device

/**
 * An override element that has a switchable enabled state.
 * Changing the enabled state updates the register's boolean value
 * and sends a write request immediately. The displayed value is
 * read from valueRegisterName.
 */
class SwitchOverrideElement(device: Device, val registerName: String, val valueRegisterName: String, tag: String? = null, initializer: SwitchOverrideElement.(item: SwitchOverrideElement) -> Unit): OverrideElement(device, tag) {

    init {
        initializer(this, this)
    }

    /**
     * The on/off text comes from valueRegisterName, while enabled reads and writes registerName,
     * so the two can disagree.
     */
    override val formattedStringValue: String
        get() = if ( SignedRegisterWrapper(device, valueRegisterName).boolValue )
            MainApplication.instance!!.getString(R.string.generic_on)
        else
            MainApplication.instance!!.getString(R.string.generic_off)

    override var enabled: Boolean
        get() = SignedRegisterWrapper(device, registerName).boolValue
        set(value) {
            SignedRegisterWrapper(device, registerName).boolValue = value
            // Only registerName is written; valueRegisterName is left as is, and the empty
            // callback ignores the result.
            device.writeHoldingRegisters(ConnectorManager.defaultConnector, arrayOf(registerName),false) { }
        }
}
