/*
 * Presents a single signed register as an override switch with three readings: 0 shows Off, 1
 * shows On and any other value shows Unknown. Enabling stores 0 and disabling stores 255. Each
 * change is written at once for that register on the default connector, so a disabled element
 * reads back as Unknown and not enabled.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device

class SwitchTriStateOffOnAuto255OverrideElement(device: Device, val registerName: String, tag: String? = null, initializer: SwitchTriStateOffOnAuto255OverrideElement.(item: SwitchTriStateOffOnAuto255OverrideElement) -> Unit):
    OverrideElement(device, tag) {

    init {
        initializer(this, this)
    }

    override val formattedStringValue: String
        get() {
            val signed = SignedRegisterWrapper(device, registerName).signedValue
            return when (signed) {
                0 -> MainApplication.instance!!.getString(R.string.generic_off)
                1 -> MainApplication.instance!!.getString(R.string.generic_on)
                else -> MainApplication.instance!!.getString(R.string.generic_unknown)
            }
        }

    override var enabled: Boolean
        get() {
            val signed = SignedRegisterWrapper(device, registerName).signedValue
            // Enabled only for 0 or 1. For example, 255 after disabling, or any other value,
            // counts as not enabled.
            return ( signed == 0 || signed == 1 )
        }
        set(value) {
            SignedRegisterWrapper(device, registerName).signedValue =
                if (value) {
                    0
                } else {
                    255
                }
            device.writeHoldingRegisters(ConnectorManager.defaultConnector, arrayOf(registerName), false) { }
        }
}
