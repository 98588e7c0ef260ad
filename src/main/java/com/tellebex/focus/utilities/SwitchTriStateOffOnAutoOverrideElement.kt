/*
 * Shows one signed register as an override switch: 0 reads Off, 1 reads On and any other value
 * reads Unknown. Enabling stores 0 and disabling stores 2, and each change is written straight
 * away on the default connector. The register named by overrideType is read anew through a fresh
 * wrapper on every access.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device

class SwitchTriStateOffOnAutoOverrideElement(device: Device, overrideType: String, tag: String? = null, initializer: SwitchTriStateOffOnAutoOverrideElement.(item: SwitchTriStateOffOnAutoOverrideElement) -> Unit):
    OverrideElement(device, tag) {
    val registerName = overrideType

    init {
        initializer(this, this)
    }

    override val formattedStringValue: String
        get() {
            return when (SignedRegisterWrapper(device, registerName).signedValue) {
                0 -> MainApplication.instance!!.getString(R.string.generic_off)
                1 -> MainApplication.instance!!.getString(R.string.generic_on)
                else -> MainApplication.instance!!.getString(R.string.generic_unknown)
            }
        }

    override var enabled: Boolean
        get() {
            val signed = SignedRegisterWrapper(device, registerName).signedValue
            // For example, after disabling the register holds 2, so enabled reads false and the
            // text reads Unknown.
            return ( signed == 0 || signed == 1 )
        }
        set(value) {
            SignedRegisterWrapper(device, registerName).signedValue =
                if (value) {
                    0
                } else {
                    2
                }
            device.writeHoldingRegisters(ConnectorManager.defaultConnector, arrayOf(registerName), false) { }
        }
}
