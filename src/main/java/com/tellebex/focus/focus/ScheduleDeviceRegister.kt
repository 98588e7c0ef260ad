/*
 * Register kind whose value is a ScheduleDevice spread over four raw registers. Raw arrays are
 * turned into ScheduleDeviceRegisterValue, and copies duplicate the default, the limits and both
 * held values.
 */
package com.tellebex.focus.focus

open class ScheduleDeviceRegister(defaultValue: RegisterValue?, min: RegisterValue?, max: RegisterValue?,
                                  units: Register.Units, regNumber: Int, multiplier: Int, flags: Int = 0)
    : Register(defaultValue, min, max, units, regNumber, multiplier, flags)
{
    /**
     * Schedule defaults carry no min, max or units and pass a multiplier of 0.
     */
    constructor(defaultValue: ScheduleDevice, regNumber: Int, flags: Int = 0)
            : this(ScheduleDeviceRegisterValue(defaultValue), null, null,
                Units.NONE, regNumber, 0, flags)

    constructor(units: Units, regNumber: Int, multiplier: Int, flags: Int = 0)
            : this(null, null, null, units, regNumber, multiplier, flags)

    override fun valueFromRawRegisters(registers: Array<Int>): RegisterValue =
        ScheduleDeviceRegisterValue(registers)

    /**
     * Matches the four words ScheduleDeviceRegisterValue reads and writes: the address, two weekly
     * routines and the status bits.
     */
    override fun numRegisters() = 4

    override fun getCopy(): ScheduleDeviceRegister {
        val copy = ScheduleDeviceRegister(defaultValue?.getCopy(),
            min?.getCopy(),
            max?.getCopy(),
            units,
            regNumber,
            multiplier,
            flags)
        copy.localValue = localValue?.getCopy()
        copy.value = value?.getCopy()
        return copy
    }
}
