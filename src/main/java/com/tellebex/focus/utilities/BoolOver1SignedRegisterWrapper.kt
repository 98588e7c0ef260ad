/*
 * Reads a signed register as true when it is at most 1, so 0 and 1 both count; writing stores 0
 * for true and 255 for false.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedRegisterValue

class BoolOver1SignedRegisterWrapper(
    device: Device,
    linkedRegisterName: String,
) : SignedRegisterWrapper(device, linkedRegisterName) {

    override var boolValue
        get() = (register()?.value as? SignedRegisterValue)?.let { it.value <= 1 } ?: false
        set(value) = setRegisterValue(SignedRegisterValue(if(value) 0 else 255))
}
