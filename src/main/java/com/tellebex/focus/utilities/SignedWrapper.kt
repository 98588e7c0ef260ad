package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.Register
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.table.Wrapper

/**
 * In-memory signed value with no backing register; the range defaults to the full Int range.
 */
open class SignedWrapper(minValue: Int = Int.MIN_VALUE, maxValue: Int = Int.MAX_VALUE, units: Register.Units = Register.Units.NONE, multiplier: Int = 1): Wrapper, SignedInputElementBinding {

    /**
     * Starts at 0 whatever the range is.
     */
    private var innerValue = 0
    private var innerMinValue = minValue
    private var innerMaxValue = maxValue
    private var innerUnits = units
    private var innerMultiplier = multiplier

    override var signedValue: Int
        get() = innerValue
        set(value) {
            // Stored as given; min and max are only reported, never applied here.
            this.innerValue = value
        }
    override fun getStringValue(): String {
        // Differs from getFormattedStringValue only in the extra true argument.
        return Device.RegisterData.formattedString(SignedRegisterValue(this.signedValue), this.getUnits(), this.getMultiplier(), true)
    }
    override fun getFormattedStringValue(): String {
        return Device.RegisterData.formattedString(SignedRegisterValue(this.signedValue), this.getUnits(), this.getMultiplier())
    }
    override fun getMultiplier(): Int {
        return innerMultiplier
    }
    override fun getMinValue(): Int {
        return innerMinValue
    }
    override fun getMaxValue(): Int {
        return innerMaxValue
    }
    override fun getFormattedMinValue(): String {
        return Device.RegisterData.formattedString(SignedRegisterValue(this.getMinValue()), this.getUnits(), this.getMultiplier())
    }
    override fun getFormattedMaxValue(): String {
        return Device.RegisterData.formattedString(SignedRegisterValue(this.getMaxValue()), this.getUnits(), this.getMultiplier())
    }
    override fun getUnits(): Register.Units {
        return innerUnits
    }
}
