/*
 * Treats a signed register as on while it is below 255, writing 0 for on and 255 for off, and
 * reports a fixed range of 0 to 100.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedRegisterValue

class BoolBelow255SignedRegisterWrapper(
    device: Device,
    linkedRegisterName: String,
) : SignedRegisterWrapper(device, linkedRegisterName) {

    override var boolValue
        get() = (register()?.value as? SignedRegisterValue)?.let { it.value < 255 } ?: false
        set(value) = setRegisterValue(SignedRegisterValue(if(value) 0 else 255))

    override val minValue: Int
        get() {
            return 0
        }

    override val maxValue: Int
        get() {
            return 100
        }

    override val formattedMinValue: String
        get() {
            // Formats the bound with the register's own info so it renders like a stored value; it
            // returns an empty string when the register is missing.
            return getFormattedStringValue(Device.RegisterData(SignedRegisterValue(minValue), register()?.info ?: return ""))
        }

    override val formattedMaxValue: String
        get() {
            return getFormattedStringValue(Device.RegisterData(SignedRegisterValue(maxValue), register()?.info ?: return ""))
        }
}
