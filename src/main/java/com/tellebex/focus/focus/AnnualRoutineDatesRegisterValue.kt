/*
 * Converts between AnnualRoutineDates and 48 integer registers, one bit per day: the flag for
 * month m, day d sits in register m*4 + d/8 at bit d%8. getRegisters packs the current value.
 * setRegisters unpacks into the existing months, and the array constructor starts from an empty
 * year before unpacking.
 */
package com.tellebex.focus.focus

data class AnnualRoutineDatesRegisterValue (
        var value : AnnualRoutineDates
        ) :
        RegisterValue {

    companion object {
        fun registers(value: AnnualRoutineDates) : Array<Int> {

            // 48 registers (12 months of 32 days), 4 registers per month, each register holding 8 days as bits.
            val registers = Array(AnnualRoutineDates.LENGTH, {0})
            for (monthNumber in 0 until AnnualRoutineDates.NUM_MONTHS){
                for (dayNumber in 0 until 32) {
                    val flagged = value.months[monthNumber].holiday(dayNumber)
                    if (flagged) {
                        // Example: month 2, day 19 gives register 8 + 2 = 10 and bit 3, so that
                        // register gains the value 8.
                        val register = (monthNumber * 4) + (dayNumber / 8)
                        val bit = dayNumber % 8
                        // Only bits 0 to 7 are used, so each register stays within 0..255.
                        registers[register] = registers[register] or (1 shl bit)
                    }
                }
            }
            return registers
        }
    }

    constructor (registers: Array<Int>) :
            this(AnnualRoutineDates()) {
        setRegisters(registers)
    }

    override fun getRegisters() : Array<Int> {
        return AnnualRoutineDatesRegisterValue.registers(value)
    }

    override fun setRegisters(registers: Array<Int>) {
        // Input of the wrong length resets to an empty year instead of decoding part of it.
        if (registers.count() == AnnualRoutineDates.LENGTH) {
            // 48 registers (12 months of 32 days), 4 registers per month, each register holding 8 days as bits.
            for (monthNumber in 0 until AnnualRoutineDates.NUM_MONTHS){
                for (dayNumber in 0 until 32) {
                    val register = (monthNumber * 4) + (dayNumber / 8)
                    val bit = dayNumber % 8
                    val bitSet = (registers[register] and (1 shl bit)) != 0
                    // Every day is written, so clear bits also clear days that were set before.
                    value.months[monthNumber].setHoliday(dayNumber, bitSet)
                }
            }
        } else {
            value = AnnualRoutineDates()
        }
    }

    override fun getCopy() : AnnualRoutineDatesRegisterValue {
        // Deep copy through AnnualRoutineDates.getCopy, because data-class copy would share the
        // months array.
        return AnnualRoutineDatesRegisterValue(value.getCopy())
    }
}
