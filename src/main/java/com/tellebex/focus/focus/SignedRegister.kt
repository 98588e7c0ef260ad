/*
 * Register kind backed by one signed integer. Raw arrays become SignedRegisterValue, and copies
 * duplicate the default, the limits and both held values.
 */
package com.tellebex.focus.focus

open class SignedRegister(defaultValue: RegisterValue?, min: RegisterValue?, max: RegisterValue?,
                          units: Register.Units, regNumber: Int, multiplier: Int, flags: Int = 0)
    : Register(defaultValue, min, max, units, regNumber, multiplier, flags)
{
    /**
     * Wraps plain Int default, min and max in SignedRegisterValue before handing them to Register.
     */
    constructor(defaultValue: Int, min: Int, max: Int,
                units: Register.Units, regNumber: Int, multiplier: Int, flags: Int = 0)
            : this(SignedRegisterValue(defaultValue), SignedRegisterValue(min), SignedRegisterValue(max),
        units, regNumber, multiplier, flags)

    /**
     * Leaves the default and limits null, for registers given only by units, position and
     * multiplier.
     */
    constructor(units: Register.Units, regNumber: Int, multiplier: Int, flags: Int = 0)
            : this(null, null, null, units, regNumber, multiplier, flags)

    override fun valueFromRawRegisters(registers: Array<Int>): RegisterValue =
        SignedRegisterValue(registers)

    override fun getCopy(): SignedRegister {
        val copy = SignedRegister(defaultValue?.getCopy(),
            min?.getCopy(),
            max?.getCopy(),
            units,
            regNumber,
            multiplier,
            flags
        )

        // Held values are copied after construction, because the constructor takes only the
        // default and the limits.
        copy.localValue = localValue?.getCopy()
        copy.value = value?.getCopy()
        return copy
    }
}
