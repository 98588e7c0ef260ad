/*
 * Reads a signed register as true only when it equals 100 and writes 100 for true and 0 for false;
 * any other stored value reads false.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedRegisterValue

class Bool100SignedRegisterWrapper(
    device: Device,
    linkedRegisterName: String,
) : SignedRegisterWrapper(device, linkedRegisterName) {

    override var boolValue
        get() = ((register()?.value as? SignedRegisterValue)?.value ?: 0) == 100
        set(value) = setRegisterValue(SignedRegisterValue(if(value) 100 else 0))
}
