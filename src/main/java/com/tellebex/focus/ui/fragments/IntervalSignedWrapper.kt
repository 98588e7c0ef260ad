/*
 * Presents a raw register value as an interval in steps of five seconds, where the shown value is
 * (raw + 1) * 5. For example, raw 0 shows 5 and raw 11 shows 60. The min and max of the parent are
 * mapped the same way, and every string is formatted from the mapped value.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.Register
import com.tellebex.focus.focus.UnsignedIntegerRegisterValue
import com.tellebex.focus.utilities.SignedWrapper
import com.tellebex.focus.utilities.formattedString

class IntervalSignedWrapper: SignedWrapper(1, 65520, Register.Units.SEC) {
    override var signedValue: Int
        get() = (super.signedValue + 1) * 5
        set(newValue) {
            // Integer division truncates, so setting 47 stores raw 8, which then reads back as 45.
            super.signedValue = (newValue / 5) - 1
        }

    /**
     * Gives access to the raw, unscaled value, bypassing the seconds mapping.
     */
    var superSignedValue: Int
        get() = super.signedValue
        set(newValue) {
            super.signedValue = newValue
        }

    override val stringValue: String
        get() = Device.RegisterData.formattedString(
                value = UnsignedIntegerRegisterValue(signedValue.toLong()),
                units = units,
                multiplier = multiplier,
                valueOnly = true
        )

    override val formattedStringValue: String
        get() = Device.RegisterData.formattedString(
                value = UnsignedIntegerRegisterValue(signedValue.toLong()),
                units = units,
                multiplier = multiplier
        )

    override val minValue: Int
        get() = (super.minValue + 1) * 5

    override val maxValue: Int
        get() = (super.maxValue + 1) * 5

    override val formattedMinValue: String
        get() = Device.RegisterData.formattedString(
                value = UnsignedIntegerRegisterValue(minValue.toLong()),
                units = units,
                multiplier = multiplier
        )

    override val formattedMaxValue: String
        get() = Device.RegisterData.formattedString(
                value = UnsignedIntegerRegisterValue(maxValue.toLong()),
                units = units,
                multiplier = multiplier
        )
}
