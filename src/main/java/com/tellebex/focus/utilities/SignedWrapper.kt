/*
 * Holds a signed value in memory rather than in a register and offers it through the same input
 * binding as a register wrapper. The range, units and multiplier are fixed at construction and
 * default to the full Int range, no units and a multiplier of 1. Every string comes from
 * Device.RegisterData.formattedString applied to the current value or a limit. Because nothing is
 * cached, the text always follows signedValue.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.Register
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.table.Wrapper

open class SignedWrapper(minValue: Int = Int.MIN_VALUE, maxValue: Int = Int.MAX_VALUE, units: Register.Units = Register.Units.NONE, multiplier: Int = 1): Wrapper, SignedInputElementBinding {

    /**
     * Starts at 0 whatever bounds were given.
     */
    private var innerValue = 0
    /**
     * Defaults to Int.MIN_VALUE, so an unconfigured wrapper's formattedMinValue formats that
     * extreme.
     */
    private var innerMinValue = minValue
    private var innerMaxValue = maxValue
    private var innerUnits = units
    private var innerMultiplier = multiplier

    override var signedValue: Int
        get() = innerValue
        set(value) {
            this.innerValue = value
        }
    override val stringValue: String
        get() {
            // Differs from formattedStringValue only in the extra true argument.
            return Device.RegisterData.formattedString(SignedRegisterValue(this.signedValue), this.units, this.multiplier, true)
        }
    override val formattedStringValue: String
        get() {
            return Device.RegisterData.formattedString(SignedRegisterValue(this.signedValue), this.units, this.multiplier)
        }
    override val multiplier: Int
        get() {
            return innerMultiplier
        }
    override val minValue: Int
        get() {
            return innerMinValue
        }
    override val maxValue: Int
        get() {
            return innerMaxValue
        }
    override val formattedMinValue: String
        get() {
            return Device.RegisterData.formattedString(SignedRegisterValue(this.minValue), this.units, this.multiplier)
        }
    override val formattedMaxValue: String
        get() {
            return Device.RegisterData.formattedString(SignedRegisterValue(this.maxValue), this.units, this.multiplier)
        }
    override val units: Register.Units
        get() {
            return innerUnits
        }
}
