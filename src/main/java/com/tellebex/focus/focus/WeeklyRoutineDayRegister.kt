/*
 * Register that holds one weekly-routine day across several raw registers. Its raw values are
 * decoded by WeeklyRoutineDayRegisterValue. Every constructor ends in the primary one.
 */
package com.tellebex.focus.focus

internal open class WeeklyRoutineDayRegister : Register {
    constructor(
            defaultValue: RegisterValue?,
            min: RegisterValue?,
            max: RegisterValue?,
            units: Units,
            regNumber: Int,
            multiplier: Int,
            flags: Int = 0)
        : super(defaultValue, min, max, units, regNumber, multiplier, flags)

    /**
     * Wraps the given day as the default value, with no min or max, Units.NONE and a multiplier of
     * 0.
     */
    constructor(defaultValue: WeeklyRoutineDay,
                regNumber: Int,
                flags: Int = 0) : this(WeeklyRoutineDayRegisterValue(defaultValue),
            null,
            null,
            Units.NONE,
            regNumber,
            0,
            flags)

    /**
     * This form has no default, min or max, so those stay null.
     */
    constructor(
            units: Units,
            regNumber: Int,
            multiplier: Int,
            flags: Int = 0)
        : this(null,
            null,
            null,
            units,
            regNumber,
            multiplier,
            flags)

    override fun valueFromRawRegisters(registers: Array<Int>): RegisterValue {
        return WeeklyRoutineDayRegisterValue(registers)
    }

    override fun getCopy(): WeeklyRoutineDayRegister {
        // Each copy step calls getCopy, so the new register does not share value objects with this
        // one.
        val copy = WeeklyRoutineDayRegister(defaultValue?.getCopy(),
                min?.getCopy(),
                max?.getCopy(),
                this.units,
                regNumber,
                multiplier,
                flags)
        // The local and current values are copied as well as the limits, so any pending local
        // value carries over.
        copy.localValue = localValue?.getCopy()
        copy.value = value?.getCopy()
        return copy
    }

    override fun numRegisters(): Int {
        // Eight periods of hours plus minutes give 16 registers.
        return WeeklyRoutineDay.LENGTH
    }
}
