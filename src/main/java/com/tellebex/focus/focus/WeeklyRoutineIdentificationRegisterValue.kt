/*
 * Converts between a WeeklyRoutineIdentification and 18 registers: registers 0–15 hold the name in
 * wide-string form, and registers 16 and 17 hold annualRoutine1 and annualRoutine2. The array
 * constructor starts from a default object and then assigns registers, which lands in
 * setRegisters. getRegisters delegates to the companion registers function.
 */
package com.tellebex.focus.focus

/**
 * A RegisterValue that holds a WeeklyRoutineIdentification object.
 *
 * @param value WeeklyRoutineIdentification value of this object.
 */
data class WeeklyRoutineIdentificationRegisterValue(var value: WeeklyRoutineIdentification) :
    RegisterValue {

    constructor(registers: Array<Int>) : this(WeeklyRoutineIdentification()) {
        this.registers = registers
    }

    override fun getRegisters(): Array<Int> = registers(value)

    override fun setRegisters(value: Array<Int>) {
        if (value.size == 18) {
            this.value.name = WideStringRegisterValue(value.sliceArray(0..15)).value
            this.value.annualRoutine1 = value[16]
            this.value.annualRoutine2 = value[17]
        } else {
            // Any other length replaces the whole object with defaults instead of decoding part of
            // it.
            this.value = WeeklyRoutineIdentification()
        }
    }


    override fun getCopy(): WeeklyRoutineIdentificationRegisterValue {
        return WeeklyRoutineIdentificationRegisterValue(this.value.copy())
    }

    companion object {
        fun registers(value: WeeklyRoutineIdentification): Array<Int> {
            var x = arrayOf<Int>() + WideStringRegisterValue.registers(value.name)
            // The name is forced to exactly 16 registers. For example, a 20-register name keeps
            // its first 16, and a 3-register name gets 13 zeros appended.
            while (x.size > 16) x = x.take(x.size - 1).toTypedArray()
            while (x.size < 16) x += 0

            return x + arrayOf(value.annualRoutine1, value.annualRoutine2)
        }
    }

}
