/*
 * Converts a routine name to and from exactly 16 registers using WideStringRegisterValue's
 * encoding.
 */
package com.tellebex.focus.focus

data class AnnualRoutineIdentificationRegisterValue(
        var value : AnnualRoutineIdentification
        ) :
        RegisterValue {

    companion object {
        fun registers(value: AnnualRoutineIdentification) : Array<Int> {
            var registers = arrayOf<Int>()
            registers += WideStringRegisterValue.registers(value.name)
            // Longer encodings lose trailing registers down to 16. Shorter ones are padded with
            // zeros, so 10 encoded registers get 6 zeros appended.
            while (registers.size > AnnualRoutineIdentification.LENGTH) {
                registers = registers.take(registers.size - 1).toTypedArray()
            }
            while (registers.size < AnnualRoutineIdentification.LENGTH) {
                registers += 0
            }
            return registers
        }
    }

    constructor(registers: Array<Int>) :
            this(AnnualRoutineIdentification()) {
        setRegisters(registers)
    }

    override fun getRegisters(): Array<Int> {
        return AnnualRoutineIdentificationRegisterValue.registers(value)
    }

    override fun setRegisters(registers: Array<Int>) {
        if (registers.count() == AnnualRoutineIdentification.LENGTH) {
            // The slice covers indexes 0..15, which is the whole array because LENGTH equals
            // NAME_LENGTH.
            val wideStringRegisterValue = WideStringRegisterValue(registers.sliceArray(0..AnnualRoutineIdentification.NAME_LENGTH-1))
            value.name = wideStringRegisterValue.value
        } else {
            // Input of the wrong length resets to an empty name.
            value = AnnualRoutineIdentification()
        }
    }

    override fun getCopy() : AnnualRoutineIdentificationRegisterValue {
        // A data-class copy is enough here because the only field is a String.
        return AnnualRoutineIdentificationRegisterValue(value.copy())
    }

}
