/*
 * Defines a register that spans 18 registers and holds a WeeklyRoutineIdentificationRegisterValue.
 * Each secondary constructor chains to the full one. The constructor that takes a
 * WeeklyRoutineIdentification wraps it as the default value, with no min or max, Units.NONE and
 * multiplier 0. Raw register arrays are decoded by valueFromRawRegisters.
 */
package com.tellebex.focus.focus

open class WeeklyRoutineIdentificationRegister : Register {

    override fun numRegisters(): Int {
        // The count is 16 name registers plus the two annualRoutine fields, which matches the
        // 18-element check in setRegisters.
        return 18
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
        defaultValue: WeeklyRoutineIdentification,
        regNumber: Int,
        flags: Int = 0
    ) : this(
        WeeklyRoutineIdentificationRegisterValue(defaultValue),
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
        // The array constructor assigns registers, which goes through setRegisters, so an array
        // that is not exactly 18 long decodes to a default WeeklyRoutineIdentification.
        return WeeklyRoutineIdentificationRegisterValue(registers)
    }

    override fun getCopy(): WeeklyRoutineIdentificationRegister {
        return WeeklyRoutineIdentificationRegister(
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
