/*
 * Defines a register type that decodes its raw registers into a time value. It copies itself,
 * including its local and current values, through the general register constructor.
 */
package com.tellebex.focus.focus

/**
 * Register whose value is a [CurrentTime], stored over [CurrentTime.LENGTH] raw registers.
 */
open class CurrentTimeRegister: Register {
    /**
     * Decoding is delegated entirely to the value class constructor.
     */
    override fun valueFromRawRegisters(registers: Array<Int>): RegisterValue {
        return CurrentTimeRegisterValue(registers)
    }

    /**
     * Builds a new register from the same settings, then copies localValue and value, each through
     * its own copy when present.
     */
    override fun getCopy(): CurrentTimeRegister {
        val copy = CurrentTimeRegister(defaultValue?.copy,
                min?.copy,
                max?.copy,
                units,
                regNumber,
                multiplier,
                flags)

        copy.localValue = localValue?.copy
        copy.value = value?.copy

        return copy
    }

    /**
     * Time registers built this way have no bounds, no units and a multiplier of 0.
     */
    constructor(defaultValue: CurrentTime, regNumber: Int, flags: Int = 0)
            : this(CurrentTimeRegisterValue(defaultValue),
            null,
            null,
            Units.NONE,
            regNumber,
            0,
            flags)

    constructor(defaultValue: RegisterValue?,
                min: RegisterValue?,
                max: RegisterValue?,
                units: Units,
                regNumber: Int,
                multiplier: Int,
                flags: Int = 0) : super(defaultValue, min, max, units, regNumber, multiplier, flags)

    constructor(units: Units, regNumber: Int, multiplier: Int, flags: Int = 0)
            : this(null, null, null, units, regNumber, multiplier, flags)

    override fun numRegisters(): Int {
        return CurrentTime.LENGTH
    }
}
