/*
 * Treats a signed register as a boolean that is true only when it holds exactly 1; setting writes
 * 1 or 0, and a missing register reads false.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedRegisterValue

class Bool01SignedRegisterWrapper(
    device: Device,
    linkedRegisterName: String,
) : SignedRegisterWrapper(device, linkedRegisterName) {

    override var boolValue
        get() = ((register()?.value as? SignedRegisterValue)?.value ?: 0) == 1
        set(value) = setRegisterValue(SignedRegisterValue(if(value) 1 else 0))
}
