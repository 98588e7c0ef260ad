/*
 * Exposes the linked signed register as a flag that reads true only when it holds 2, and writes 2
 * for true or 0 for false.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.utilities.SignedRegisterWrapper

class DO5SignedRegisterWrapper(device: Device, linkedRegisterName: String): SignedRegisterWrapper(device, linkedRegisterName) {
    override var boolValue: Boolean
        get() {
            val value = (register()?.value as? SignedRegisterValue)

            if (value != null) {
                return value.value == 2
            }

            // A missing register, or one holding a value that is not signed, reads as false.
            return false
        }
        set(value) {
            this.setRegisterValue(
                    SignedRegisterValue(if (value) { 2 } else { 0 })
            )
        }
}
