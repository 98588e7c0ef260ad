package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.RegisterValue
import com.tellebex.focus.focus.StringRegisterValue
import com.tellebex.focus.table.StringInputBinding

/**
 * A register wrapper with a string value binding.
 * This value is stored in a StringRegisterValue.
 */
class StringRegisterWrapper(device: Device, registerName: String): RegisterWrapper(device, registerName), StringInputBinding {
    override var stringValue: String
        get() {
            // A missing register and a value that is not a StringRegisterValue both read as an
            // empty string, so callers cannot tell them from a stored empty string.
            val value: RegisterValue? = register()?.value
            return if (value is StringRegisterValue)
                value.value
            else
                ""
        }
        set(value) {
            setRegisterValue(StringRegisterValue(value))
        }
}
