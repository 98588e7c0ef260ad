/*
 * Describes a block of 48 consecutive registers holding a year of day flags. valueFromRawRegisters
 * wraps raw words in an AnnualRoutineDatesRegisterValue, and getCopy duplicates the default,
 * limits and both held values.
 */
package com.tellebex.focus.focus

open class AnnualRoutineDatesRegister(
        defaultValue: RegisterValue?,
        min: RegisterValue?,
        max: RegisterValue?,
        units: Units,
        regNumber: Int,
        multiplier: Int,
        flags: Int = 0
) :
        Register(defaultValue, min, max, units, regNumber, multiplier, flags) {

    constructor(defaultValue: AnnualRoutineDates, regNumber: Int, flags: Int = 0) :
            this(AnnualRoutineDatesRegisterValue(defaultValue), null, null, Units.NONE, regNumber, 0, flags)

    constructor(units: Units, regNumber: Int, multiplier: Int, flags: Int = 0) :
            this(null, null, null, units, regNumber, multiplier, flags)

    override fun getCopy() : AnnualRoutineDatesRegister {
        val copy = AnnualRoutineDatesRegister(defaultValue?.getCopy(), min?.getCopy(), max?.getCopy(), units, regNumber, multiplier, flags)
        // Local and current values are set after construction because the constructor only takes
        // the default and limits.
        copy.localValue = localValue?.getCopy()
        copy.value = value?.getCopy()
        return copy
    }

    override fun valueFromRawRegisters(registers: Array<Int>): RegisterValue {
        return AnnualRoutineDatesRegisterValue(registers)
    }

    override fun numRegisters(): Int {
        return AnnualRoutineDates.LENGTH
    }
}
