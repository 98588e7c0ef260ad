/*
 * Presents a signed register as an on/off switch: values under 3 read as on, and a missing or
 * non-signed value reads as off.
 */
package com.tellebex.focus.ui.fragments.overrides

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.utilities.SignedRegisterWrapper

class Off3SignedRegisterWrapper(device: Device, linkedRegisterName: String) : SignedRegisterWrapper(device, linkedRegisterName) {
    // Values below 3 count as on; writing off stores 3.
    override var boolValue: Boolean
        get() {
            val value = (register()?.value as? SignedRegisterValue)

            return if(value != null){
                value.value < 3
            } else false
        }
        set(value) {
            // Writing on stores 0, which reads back as true.
            setRegisterValue(SignedRegisterValue(if(value) 0 else 3))
        }
}
