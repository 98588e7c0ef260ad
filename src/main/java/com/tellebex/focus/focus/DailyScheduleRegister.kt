/*
 * A Register whose value spans DailySchedule.LENGTH raw registers, decoded into a
 * DailyScheduleRegisterValue. getCopy rebuilds the register from copies of its default, min and
 * max, then copies localValue and value onto the new instance.
 */
package com.tellebex.focus.focus

open class DailyScheduleRegister(defaultValue: RegisterValue?, min: RegisterValue?, max: RegisterValue?, units: Units, regNumber: Int, multiplier: Int, flags: Int = 0)
    : Register(defaultValue, min, max, units, regNumber, multiplier, flags)
{
    override fun valueFromRawRegisters(registers: Array<Int>): RegisterValue {
        return DailyScheduleRegisterValue(registers)
    }

    override fun numRegisters(): Int {
        return DailySchedule.LENGTH
    }

    override fun getCopy(): DailyScheduleRegister {
        return DailyScheduleRegister(this.defaultValue?.getCopy(), this.min?.getCopy(), this.max?.getCopy(), this.units, this.regNumber, this.multiplier, this.flags)
            .also {
                it.localValue = this.localValue?.getCopy()
                it.value = this.value?.getCopy()
            }
    }

    /**
     * Built from a schedule, the register has no min or max, no units and a multiplier of 0.
     */
    constructor(defaultValue: DailySchedule, regNumber: Int, flags: Int = 0): this(DailyScheduleRegisterValue(defaultValue), null, null, Units.NONE, regNumber, 0, flags)

    constructor(units: Units, regNumber: Int, multiplier: Int, flags: Int = 0): this(null, null, null, units, regNumber, multiplier, flags)
}
