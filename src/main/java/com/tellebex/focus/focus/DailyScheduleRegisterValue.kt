/*
 * Converts a DailySchedule to and from sixteen integers, hours then minutes for each period in
 * order, so period index 2 sits at array indexes 4 and 5.
 */
package com.tellebex.focus.focus

data class DailyScheduleRegisterValue(var value: DailySchedule): RegisterValue {
    constructor(registers: Array<Int>): this(DailySchedule()) {
        this.setRegisters(registers)
    }

    companion object {
        fun registers(value: DailySchedule): Array<Int> {
            return value.periods.fold(arrayOf<Int>()) { registers, time ->
                registers + time.hours + time.minutes
            }
        }
    }

    override fun getRegisters(): Array<Int> {
        return registers(this.value)
    }

    override fun setRegisters(value: Array<Int>) {
        // The right length overwrites the held schedule's Time objects in place; any other length
        // resets it to a default schedule.
        if (value.count() == DailySchedule.LENGTH) {
            for (i in 0..this.value.periods.count() - 1) {
                this.value.periods[i].hours = value[i * 2]
                this.value.periods[i].minutes = value[i * 2 + 1]
            }
        } else {
            this.value = DailySchedule()
        }
    }

    override fun getCopy(): DailyScheduleRegisterValue {
        return DailyScheduleRegisterValue(this.value.getCopy())
    }
}
