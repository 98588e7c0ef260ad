package com.tellebex.focus.utilities

import com.tellebex.focus.focus.BEStringRegisterValue
import com.tellebex.focus.focus.Device
import com.tellebex.focus.table.StringInputBinding

/**
 * A [StringInputBinding] to a [BEStringRegisterValue] that is initialized at the specific [device]
 * and [linkedRegisterName] properties.
 */
class BEStringRegisterWrapper(
    device: Device,
    linkedRegisterName: String
) : RegisterWrapper(device, linkedRegisterName), StringInputBinding {

    override var stringValue: String
            get() {
                // A missing register, or one holding another value type, reads as an empty string
                // instead of failing.
                return (this.register()?.value as? BEStringRegisterValue)?.value ?: ""
            }

        set(value) {
            // Each assignment wraps the text in a new BEStringRegisterValue before handing it to
            // setRegisterValue.
            this.setRegisterValue(BEStringRegisterValue(value))
        }


}
