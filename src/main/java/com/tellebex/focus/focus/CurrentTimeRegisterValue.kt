/*
 * Wraps a CurrentTime as a RegisterValue. It flattens the time to seven integers in the order
 * year, month, day of week, day, hours, minutes, seconds, and reads them back in the same order.
 * The array constructor starts from a default CurrentTime and fills it through setRegisters.
 */
package com.tellebex.focus.focus

data class CurrentTimeRegisterValue(var value: CurrentTime) : RegisterValue {
    constructor(registers: Array<Int>): this(CurrentTime()) {
        setRegisters(registers)
    }

    companion object {
        fun registers(value: CurrentTime): Array<Int> {
            return arrayOf<Int>() +
                    value.year +
                    value.month +
                    value.dayOfWeek +
                    value.day +
                    value.hours +
                    value.minutes +
                    value.seconds
        }
    }

    override fun getRegisters(): Array<Int> {
        return registers(this.value)
    }

    override fun setRegisters(value: Array<Int>) {
        // Seven values overwrite the fields of the held CurrentTime in place; any other count
        // replaces it with a default one.
        if (value.count() == 7) {
            this.value.year = value[0]
            this.value.month = value[1]
            this.value.dayOfWeek = value[2]
            this.value.day = value[3]
            this.value.hours = value[4]
            this.value.minutes = value[5]
            this.value.seconds = value[6]
        } else {
            this.value = CurrentTime()
        }
    }

    override fun getCopy(): CurrentTimeRegisterValue {
        return CurrentTimeRegisterValue(this.value.copy())
    }
}
