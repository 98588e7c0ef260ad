/*
 * Converts a MAC address to six registers holding one unsigned byte each, and converts them back.
 * A register list of any other length resets the value to a new all-zero, invalid address.
 */
package com.tellebex.focus.focus

data class MACAddressRegisterValue(var value: MACAddress) : RegisterValue {

    companion object {
        fun registers(value: MACAddress): Array<Int> {
            var registers = arrayOf<Int>()
            for (byte in value.bytes) {
                val uByte = byte.toInt() and 0xff
                registers = registers + arrayOf(uByte)
            }
            return registers
        }
    }

    override fun getRegisters(): Array<Int> = MACAddressRegisterValue.registers(value)

    constructor(registers: Array<Int>) : this(MACAddress()) {
        this.setRegisters(registers)
    }

    override fun setRegisters(value: Array<Int>) {
        if (value.count() == MACAddress.LENGTH) {
            // toUByte keeps only the low 8 bits, so a register value of 256 becomes 0.
            this.value.bytes = value.map { it.toUByte() }.toUByteArray()
        } else {
            this.value = MACAddress()
        }
    }

    override fun getCopy(): MACAddressRegisterValue {
        return MACAddressRegisterValue(value.getCopy())
    }
}
