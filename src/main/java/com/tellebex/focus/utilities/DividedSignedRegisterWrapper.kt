/*
 * Shows a signed register scaled down by an integer divider, so the raw count becomes a display
 * number with its own units. Reads use integer division and writes multiply back, so with divider
 * 10 a raw 215 reads as 21 and writing 21 stores 210, which drops the fraction. superSignedValue
 * reaches the raw, unscaled value.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.Register
import com.tellebex.focus.focus.SignedRegisterValue

class DividedSignedRegisterWrapper(device: Device, linkedRegisterName: String, val divider: Int, units: Register.Units): SignedRegisterWrapper(device, linkedRegisterName) {
    private val dividedUnits: Register.Units = units

    override var signedValue: Int
        get() = (register()?.value as? SignedRegisterValue)?.value?.div(divider) ?: 0
        set(value) { setRegisterValue(SignedRegisterValue(value * divider)) }

    /**
     * Text is built from the scaled value, with the register info's units set to the divided
     * units; without a register the text is empty.
     */
    override val stringValue: String get() = register()?.let { getStringValue(Device.RegisterData(SignedRegisterValue(signedValue), it.info.apply { units = dividedUnits })) } ?: ""
    override val formattedStringValue: String get() = register()?.let { getFormattedStringValue(Device.RegisterData(SignedRegisterValue(signedValue), it.info.apply { units = dividedUnits })) } ?: ""

    var superSignedValue: Int
        get() = super.signedValue
        set(value) { super.signedValue = value }

    override val minValue: Int get() = (register()?.info?.min as? SignedRegisterValue)?.value?.div(divider) ?: 0
    override val maxValue: Int get() = (register()?.info?.max as? SignedRegisterValue)?.value?.div(divider) ?: 0
    override val formattedMinValue: String get() = register()?.let { getFormattedStringValue(Device.RegisterData(SignedRegisterValue(minValue), it.info.apply { units = dividedUnits })) } ?: ""
    override val formattedMaxValue: String get() = register()?.let { getFormattedStringValue(Device.RegisterData(SignedRegisterValue(maxValue), it.info.apply { units = dividedUnits })) } ?: ""
}
