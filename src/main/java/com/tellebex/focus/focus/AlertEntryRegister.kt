/*
 * Describes a register block that holds one AlertEntry, spanning a fixed AlertEntry.LENGTH
 * registers. Raw register arrays are turned into AlertEntryRegisterValue objects. The convenience
 * constructors all pass their arguments on to the full Register constructor.
 */
package com.tellebex.focus.focus

open class AlertEntryRegister : Register {

    constructor(
        defaultValue: RegisterValue?,
        min: RegisterValue?,
        max: RegisterValue?,
        units: Units,
        regNumber: Int,
        multiplier: Int,
        flags: Int = 0) : super(defaultValue, min, max, units, regNumber, multiplier, flags)

    /**
     * Wraps the default entry as a register value, with no min or max, Units.NONE and a multiplier
     * of 0.
     */
    constructor(
        defaultValue: AlertEntry,
        regNumber: Int,
        flags: Int = 0)
            : this(AlertEntryRegisterValue(defaultValue), null, null,
            Units.NONE, regNumber, 0, flags)

    constructor(
        units : Units,
        regNumber: Int,
        multiplier: Int,
        flags: Int = 0)
        : this(null, null, null, units, regNumber, multiplier, flags)


    /**
     * Builds the copy from each value's own getCopy, so changing the copy's values does not go
     * through the original's value objects.
     */
    override fun getCopy(): AlertEntryRegister {
        val newReg = AlertEntryRegister(this.defaultValue?.getCopy(), this.min?.getCopy(), this.max?.getCopy(), this.units, this.regNumber, this.multiplier, this.flags)

        newReg.localValue = localValue?.getCopy()
        newReg.value = value?.getCopy()
        return newReg
    }

    /**
     * Fixed at 24, whatever the names contain, because registers() always trims or pads each name
     * to 8 registers.
     */
    override fun numRegisters(): Int {
        return AlertEntry.LENGTH
    }

    override fun valueFromRawRegisters(registers: Array<Int>): RegisterValue? {
        return AlertEntryRegisterValue(registers)
    }
}
