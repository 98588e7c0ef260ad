/*
 * Defines a register for a WeeklyRoutinesStatus, using one register per routine status. Each
 * constructor chains to the full one, and the typed-default constructor uses no min or max,
 * Units.NONE and multiplier 0. Raw arrays are decoded through WeeklyRoutinesStatusRegisterValue.
 */
package com.tellebex.focus.focus

open class WeeklyRoutinesStatusRegister : Register {

    override fun numRegisters(): Int {
        // The count equals WeeklyRoutinesStatus.LENGTH. In each register, bit 0 holds occupied and
        // bit 1 holds overridden, so a raw 3 means both flags are set.
        return 16
    }

    constructor(
        defaultValue: RegisterValue?,
        min: RegisterValue?,
        max: RegisterValue?,
        units: Units,
        regNumber: Int,
        multiplier: Int,
        flags: Int = 0
    ) : super(defaultValue, min, max, units, regNumber, multiplier, flags)

    constructor(
        defaultValue: WeeklyRoutinesStatus,
        regNumber: Int,
        flags: Int = 0
    ) : this(
        WeeklyRoutinesStatusRegisterValue(defaultValue),
        null,
        null,
        Units.NONE,
        regNumber,
        0,
        flags
    )

    constructor(
        units: Units,
        regNumber: Int,
        multiplier: Int,
        flags: Int = 0
    ) : this(null, null, null, units, regNumber, multiplier, flags)

    override fun valueFromRawRegisters(registers: Array<Int>): RegisterValue {
        // A raw array that is not exactly 16 long decodes to all-false statuses.
        return WeeklyRoutinesStatusRegisterValue(registers)
    }

    override fun getCopy(): WeeklyRoutinesStatusRegister {
        return WeeklyRoutinesStatusRegister(
            defaultValue?.getCopy(),
            min?.getCopy(),
            max?.getCopy(),
            units,
            regNumber,
            multiplier,
            flags
        ).also {
            it.localValue = this.localValue?.getCopy()
            it.value = this.value?.getCopy()
        }
    }

}
