/*
 * Wraps a DataLogEntry and converts it to and from a fixed 22-register block: six integer fields
 * in slots 0 to 5, the poll name in 6 to 13 and the device name in 14 to 21. The secondary
 * constructor and setRegisters decode a block; getRegisters encodes through the companion
 * function.
 */
package com.tellebex.focus.focus

data class DataLogEntryRegisterValue(
    var value : DataLogEntry
): RegisterValue {
    override fun getCopy(): DataLogEntryRegisterValue {
        return DataLogEntryRegisterValue(value.copy())
    }

    companion object {
        fun registers(value : DataLogEntry) : Array<Int> {
            var regs = arrayOf<Int>()
            regs += arrayOf(value.deviceAddress,
                value.registerNumber,
                value.pollType,
                value.pollCondition,
                value.pollUnit.value,
                value.deviceType)
            // Each name occupies exactly 8 registers: truncated, then padded with zeros
            var pollName = BEStringRegisterValue.registers(value.pollName).take(8).toTypedArray()
            while (pollName.size < 8) pollName += 0
            regs += pollName
            var deviceName = BEStringRegisterValue.registers(value.deviceName).take(8).toTypedArray()
            while (deviceName.size < 8) deviceName += 0
            regs += deviceName
            return regs
        }
    }

    /**
     * Starts from an empty entry, so any field the raw block does not set keeps its default.
     */
    constructor(registers: Array<Int>) : this(DataLogEntry()) {
        this.registers = registers
    }

    override fun getRegisters(): Array<Int> = Companion.registers(value)

    override fun setRegisters(value: Array<Int>) {
        // A block that is not exactly 22 long resets the value to an empty entry instead of
        // decoding part of it; for example, 21 registers leave every field at its default.
        if (value.size != 22) {
            this.value = DataLogEntry()
        } else {
            this.value.deviceAddress = value[0]
            this.value.registerNumber = value[1]
            this.value.pollType = value[2]
            this.value.pollCondition = value[3]
            // An unknown unit code becomes NO_UNIT instead of failing.
            this.value.pollUnit = PollUnit.fromInt(value[4]) ?: PollUnit.NO_UNIT
            this.value.deviceType = value[5]
            // The slices are inclusive ranges, so each name gets exactly 8 registers, matching the
            // encoder's padding.
            this.value.pollName = BEStringRegisterValue(value.sliceArray(6..13)).value
            this.value.deviceName = BEStringRegisterValue(value.sliceArray(14..21)).value
        }
    }
}
