/*
 * Describes a register held in one 16-bit word as an unsigned value. Each value it builds is an
 * UnsignedRegisterValue.
 */
package com.tellebex.focus.focus

open class UnsignedRegister(defaultValue: RegisterValue?, min: RegisterValue?, max: RegisterValue?, units: Register.Units, regNumber: Int, multiplier: Int, flags: Int = 0) :
        Register(defaultValue, min, max, units, regNumber, multiplier, flags) {

    /**
     * Wraps the UShort default and bounds each in an UnsignedRegisterValue.
     */
    constructor(defaultValue: UShort, min: UShort, max: UShort, units: Register.Units, regNumber: Int, multiplier: Int, flags: Int = 0) :
            this(UnsignedRegisterValue(defaultValue), UnsignedRegisterValue(min), UnsignedRegisterValue(max), units, regNumber, multiplier, flags)
    /**
     * Leaves default, min and max null for a register without bounds.
     */
    constructor(units: Register.Units, regNumber: Int, multiplier: Int, flags: Int = 0) :
            this(null, null, null, units, regNumber, multiplier, flags)

    override fun valueFromRawRegisters(registers: Array<Int>): RegisterValue {
        return UnsignedRegisterValue(registers)
    }

    /**
     * Bounds and values go through their own getCopy, and the local and device values are set on
     * the new instance after construction.
     */
    override fun getCopy(): UnsignedRegister {
        val copy = UnsignedRegister(this.defaultValue?.getCopy(), this.min?.getCopy(), this.max?.getCopy(), units, regNumber, multiplier, flags)
        copy.localValue = this.localValue?.getCopy()
        copy.value = this.value?.getCopy()
        return copy
    }
}
