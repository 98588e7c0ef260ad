/*
 * Binds a wide-string device register to string input. Reads give "" when the register is missing
 * or holds another value type, and writes store a new WideStringRegisterValue.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.WideStringRegisterValue
import com.tellebex.focus.table.StringInputBinding

class WideStringRegisterWrapper(device: Device, linkedRegisterName: String)
    : RegisterWrapper(device, linkedRegisterName), StringInputBinding {

    override var stringValue: String
        get() = (register()?.value as? WideStringRegisterValue)?.value ?: ""
        set(value) { registerValue = WideStringRegisterValue(value) }
}
