/*
 * Wraps an IPAddress as a register value, with one register per address byte. Exactly four
 * registers are written back as bytes, and any other count replaces the address with a new default
 * IPAddress.
 */
package com.tellebex.focus.focus

data class IPAddressRegisterValue(var value: IPAddress) : RegisterValue {

    companion object {
        fun registers(value: IPAddress): Array<Int> {
            var registers = arrayOf<Int>()
            for (byte in value.bytes) {
                // Masking with 0xff keeps each register in the range 0–255.
                val uByte = byte.toInt() and 0xff
                registers = registers + arrayOf(uByte)
            }
            return registers
        }
    }

    override fun getRegisters(): Array<Int> = IPAddressRegisterValue.registers(value)

    constructor(registers: Array<Int>) : this(IPAddress()) {
        this.setRegisters(registers)
    }

    override fun setRegisters(value: Array<Int>) {
        if (value.size == 4) {
            // toUByte keeps only the low 8 bits, so a register value of 300 becomes 44.
            this.value.bytes = value.map { it.toUByte() }.toUByteArray()
        } else {
            this.value = IPAddress()
        }
    }

    override fun getCopy(): IPAddressRegisterValue {
        return IPAddressRegisterValue(value.getCopy())
    }
}
