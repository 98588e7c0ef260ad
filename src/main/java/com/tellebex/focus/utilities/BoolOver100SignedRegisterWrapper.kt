/*
 * Reads a signed register as true when it is at most 100, negatives included; writing stores 0 for
 * true and 255 for false.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedRegisterValue

class BoolOver100SignedRegisterWrapper(
    device: Device,
    linkedRegisterName: String,
) : SignedRegisterWrapper(device, linkedRegisterName) {

    override var boolValue
        get() = (register()?.value as? SignedRegisterValue)?.let { it.value <= 100 } ?: false
        set(value) = setRegisterValue(SignedRegisterValue(if(value) 0 else 255))
}
