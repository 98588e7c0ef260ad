/*
 * Register type whose value spans a 22-register block and decodes it into a data log entry;
 * getCopy calls getCopy on each stored value.
 */
package com.tellebex.focus.focus

open class DataLogEntryRegister : Register {

    constructor(defaultValue: DataLogEntry, regNumber: Int, flags: Int = 0) :
            super(DataLogEntryRegisterValue(defaultValue), null, null, Units.NONE, regNumber, 0, flags)

    constructor(units: Units, regNumber: Int, multiplier: Int, flags: Int = 0) :
            super(null, null, null, units, regNumber, multiplier, flags)
    constructor(defaultValue: RegisterValue?,
                min: RegisterValue?,
                max: RegisterValue?,
                units: Units,
                regNumber: Int,
                multiplier: Int,
                flags: Int = 0): super(defaultValue,min,max,units,regNumber,multiplier,flags)

    override fun numRegisters(): Int {
        // Matches the layout written by DataLogEntryRegisterValue.registers: six integer fields
        // followed by two 8-register names.
        return 22
    }

    override fun valueFromRawRegisters(registers: Array<Int>): RegisterValue {
        return DataLogEntryRegisterValue(registers)
    }

    override fun getCopy(): DataLogEntryRegister {
        val reg =  DataLogEntryRegister(defaultValue?.getCopy(), min?.getCopy(),max?.getCopy(),
            units, regNumber, multiplier, flags)
        // localValue and value are not constructor arguments, so they must be copied after
        // construction or the copy would lose them.
        reg.localValue = localValue?.getCopy()
        reg.value = value?.getCopy()
        return reg
    }

}
