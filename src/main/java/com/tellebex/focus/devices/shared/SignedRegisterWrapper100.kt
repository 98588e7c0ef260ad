/*
 * Treats the signed register as a flag: any nonzero value reads true, writing true stores 100, and
 * writing false stores 0.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.focus.Device
import com.tellebex.focus.utilities.SignedRegisterWrapper

class SignedRegisterWrapper100(device: Device, linkedRegisterName: String) : SignedRegisterWrapper(device, linkedRegisterName) {

    override var boolValue: Boolean
        get() = signedValue != 0
        set(value) { signedValue = if (value) { 100 } else { 0 } }

}
