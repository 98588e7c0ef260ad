/*
 * Stores a string in a register range, two bytes per 16-bit register, with the multiplier field
 * holding the maximum character length. The value and localValue setters both shorten any incoming
 * value with more registers than numRegisters by rebuilding a BEStringRegisterValue from its
 * leading registers, so a stored value never exceeds the register span. getCopy copies the
 * configuration and both held values.
 */
package com.tellebex.focus.focus

class BEStringRegister : Register {

    constructor(defaultValue1: RegisterValue?, min1: RegisterValue?, max1: RegisterValue?, units: Units, regNumber: Int, multiplier: Int, flags1: Int = 0) : super(defaultValue1, min1, max1, units, regNumber, multiplier, flags1)

    /**
     * maxLength is passed as the multiplier, which numRegisters then uses to size the string.
     */
    constructor(defaultValue: String, maxLength: Int, regNumber: Int, flags: Int = 0) : super(BEStringRegisterValue(defaultValue), null, null, Units.NONE, regNumber, maxLength, flags)

    constructor(units: Units, regNumber: Int, multiplier: Int, flags: Int = 0) : super(null, null, null, units, regNumber, multiplier, flags)

    override fun getCopy() : BEStringRegister {
        val r = BEStringRegister(defaultValue?.getCopy(), min?.getCopy(), max?.getCopy(), units, regNumber, multiplier, flags)
        r.localValue = localValue?.getCopy()
        r.value = value?.getCopy()
        return r
    }

    // Each register holds two characters
    override fun numRegisters(): Int {
        // This rounds up for odd lengths: a maxLength of 5 gives (5 + 1) / 2 = 3 registers.
        return (multiplier + 1) / 2
    }

    override fun valueFromRawRegisters(registers: Array<Int>):  RegisterValue? {
        return BEStringRegisterValue(registers)
    }

    override var value: RegisterValue?
        get() {
            return super.value
        }
        set(value: RegisterValue?) {
            if (value == null) {
                super.value = null
                return
            }
            // For example, a 9-register value set on a 5-character register keeps registers 0 to
            // 2. Decoding of the rebuilt value also stops at the first register whose high byte is
            // zero.
            if (value.getRegisters().size > numRegisters()) {
                super.value = BEStringRegisterValue(Array(numRegisters()) {i -> value.getRegisters()[i]})
            }
            else {
                super.value = value
            }
        }


    override var localValue: RegisterValue?
        get() {
            return super.localValue
        }
        set(value: RegisterValue?) {
            if (value == null) {
                super.localValue = null
                return
            }
            // This applies the same truncation as the value setter to the locally held value.
            if (value.getRegisters().size > numRegisters()) {
                super.localValue = BEStringRegisterValue(Array(numRegisters()) {i -> value.getRegisters()[i]})
            }
            else {
                super.localValue = value
            }
        }
}
