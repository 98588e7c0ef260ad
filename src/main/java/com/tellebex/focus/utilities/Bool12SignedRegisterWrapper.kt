/*
 * Uses 2 for true and 1 for false in a signed register; reading compares with 2 only, so 0 or a
 * missing register reads false.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedRegisterValue

class Bool12SignedRegisterWrapper(
    device: Device,
    linkedRegisterName: String,
) : SignedRegisterWrapper(device, linkedRegisterName) {

    override var boolValue
        get() = ((register()?.value as? SignedRegisterValue)?.value ?: 0) == 2
        set(value) = setRegisterValue(SignedRegisterValue(if(value) 2 else 1))
}
