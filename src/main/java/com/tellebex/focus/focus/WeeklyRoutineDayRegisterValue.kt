/*
 * Converts a WeeklyRoutineDay to and from a flat register array laid out as an hours and minutes
 * pair for each period.
 */
package com.tellebex.focus.focus

internal data class WeeklyRoutineDayRegisterValue(var value: WeeklyRoutineDay)
    : RegisterValue {

    constructor(registers: Array<Int>) : this(WeeklyRoutineDay()) {
        setRegisters(registers)
    }

    override fun getRegisters(): Array<Int> {
        return Companion.registers(value)
    }

    override fun setRegisters(value: Array<Int>) {
        // Registers 2 and 3 become period 1. An array of the wrong length resets the value to an
        // empty day.
        if (value.size == WeeklyRoutineDay.LENGTH) {
            for (i in 0 until 8) {
                val time = Time()
                time.hours = value[i * 2]
                time.minutes = value[i * 2 + 1]
                // Each slot of the existing periods array gets a new Time object.
                this.value.periods[i] = time
            }
        } else {
            this.value = WeeklyRoutineDay()
        }
    }

    override fun getCopy(): WeeklyRoutineDayRegisterValue {
        return WeeklyRoutineDayRegisterValue(this.value.getCopy())
    }

    companion object {
        fun registers(value: WeeklyRoutineDay): Array<Int> {
            var regs = arrayOf<Int>()
            for (time in value.periods) {
                // The output length is twice the number of periods.
                regs += arrayOf<Int>(time.hours, time.minutes)
            }
            return regs
        }
    }

}
