/*
 * Describes a register whose value spans two 16-bit words, read as an unsigned 32-bit number held
 * in a Long. Each value it builds is an UnsignedIntegerRegisterValue.
 */
package com.tellebex.focus.focus

open class UnsignedIntegerRegister(defaultValue: RegisterValue?, min: RegisterValue?, max: RegisterValue?, units: Register.Units, regNumber: Int, multiplier: Int, flags: Int = 0) :
        Register(defaultValue, min, max, units, regNumber, multiplier, flags) {

    constructor(defaultValue: Long, min: Long, max: Long, units: Register.Units, regNumber: Int, multiplier: Int, flags: Int = 0) :
            this(UnsignedIntegerRegisterValue(defaultValue), UnsignedIntegerRegisterValue(min), UnsignedIntegerRegisterValue(max), units, regNumber, multiplier, flags)
    /**
     * Leaves default, min and max null for a register without bounds.
     */
    constructor(units: Register.Units, regNumber: Int, multiplier: Int, flags: Int = 0) :
            this(null, null, null, units, regNumber, multiplier, flags)

    override fun valueFromRawRegisters(registers: Array<Int>): RegisterValue {
        return UnsignedIntegerRegisterValue(registers)
    }

    /**
     * Each bound and value is copied through its own getCopy rather than shared, and the local and
     * device values are set after construction.
     */
    override fun getCopy(): UnsignedIntegerRegister {
        val copy = UnsignedIntegerRegister(this.defaultValue?.getCopy(), this.min?.getCopy(), this.max?.getCopy(), units, regNumber, multiplier, flags)
        copy.localValue = this.localValue?.getCopy()
        copy.value = this.value?.getCopy()
        return copy
    }

    /**
     * Two words, matching the low and high words UnsignedIntegerRegisterValue reads.
     */
    override fun numRegisters(): Int {
        return 2
    }
}
