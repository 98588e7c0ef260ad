/*
 * Reads a signed register as true when it is at most 2; writing stores 0 for true and 255 for
 * false, and a missing register reads false.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedRegisterValue

class BoolOver2SignedRegisterWrapper(
    device: Device,
    linkedRegisterName: String,
) : SignedRegisterWrapper(device, linkedRegisterName) {

    override var boolValue
        get() = (register()?.value as? SignedRegisterValue)?.let { it.value <= 2 } ?: false
        set(value) = setRegisterValue(SignedRegisterValue(if(value) 0 else 255))
}
