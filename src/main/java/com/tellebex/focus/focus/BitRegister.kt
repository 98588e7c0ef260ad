/*
 * Describes a register that holds a bit array, sizing its register span from the bit count and
 * decoding raw words into a BitRegisterValue.
 */
package com.tellebex.focus.focus

class BitRegister(defaultValue: RegisterValue?,
                  min: RegisterValue?,
                  max: RegisterValue?,
                  units: Units,
                  regNumber: Int,
                  multiplier: Int,
                  flags: Int = 0) : Register(defaultValue, min, max, units, regNumber, multiplier, flags) {
    private var maxLength: Int = 0

    override fun numRegisters(): Int {
        // Rounds up to whole 16-bit registers, so 16 bits need 1 and 17 need 2. The result is 0
        // unless the boolean constructor or getCopy sets maxLength.
        return (maxLength+15)/16
    }

    override fun valueFromRawRegisters(registers: Array<Int>): RegisterValue {
        return BitRegisterValue(registers)
    }

    override fun getCopy(): BitRegister {
        var register = BitRegister(defaultValue?.getCopy(), min?.getCopy(), max?.getCopy(), units, regNumber, multiplier, flags)
        // maxLength is not a primary constructor parameter, so the copy has to carry it over here.
        register.maxLength = this.maxLength
        register.localValue = localValue?.getCopy()
        register.value = value?.getCopy()
        return register
    }

    constructor(defaultValue: Boolean, maxLength: Int, regNumber: Int, flags: Int = 0) : this(
            BitRegisterValue(
                    BooleanArray(maxLength){defaultValue}
            ), null, null, Units.NONE, regNumber, 0, flags) {
        this.maxLength = maxLength
    }

    constructor(units: Units,
                regNumber: Int,
                multiplier: Int,
                flags: Int = 0
    ) : this(defaultValue = null, min = null, max = null, units, regNumber, multiplier, flags)
}
