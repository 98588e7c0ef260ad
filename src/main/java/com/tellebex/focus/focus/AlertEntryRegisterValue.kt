/*
 * Converts between an AlertEntry and a flat array of 24 ints. Slots 0 to 7 hold the numeric
 * fields, 8 to 15 the alert name and 16 to 23 the device name, both encoded through
 * BEStringRegisterValue. The hasNotChanged flag is not stored in the registers, so decoding always
 * leaves it false. setRegisters accepts only an array of exactly AlertEntry.LENGTH ints, and
 * registers() always produces that length.
 */
package com.tellebex.focus.focus

data class AlertEntryRegisterValue (
    var value: AlertEntry
): RegisterValue {
    override fun getRegisters(): Array<Int> {
        return registers(value)
    }

    override fun getCopy(): AlertEntryRegisterValue {
        return AlertEntryRegisterValue(value.copy())
    }

    /**
     * Starts from a default entry, so any field setRegisters does not fill keeps its default.
     */
    constructor(registers: Array<Int>) : this(AlertEntry()) {
        this.setRegisters(registers)
    }

    override fun setRegisters(registers: Array<Int>) {
        if(registers.size == AlertEntry.LENGTH) {
            value.deviceAddress = registers[0]
            value.registerNumber = registers[1]
            value.alertType = registers[2]
            value.alertValue = registers[3]
            // An unmapped unit code falls back to NO_UNIT here instead of throwing as the Parcel
            // path does.
            value.alertUnit = PollUnit.fromInt(registers[4]) ?: PollUnit.NO_UNIT
            value.alertGroup = registers[5]
            value.debounceTime = registers[6]
            value.deviceType = registers[7]

            // IntRange is inclusive, so 8..15 takes exactly 8 registers.
            value.alertName = BEStringRegisterValue(registers.sliceArray(IntRange(8, 15))).value
            value.deviceName = BEStringRegisterValue(registers.sliceArray(IntRange(16, 23))).value

        } else {
            // An array of any other length discards the current entry and resets it to defaults
            // rather than decoding it partly.
            this.value = AlertEntry()
        }
    }

    companion object {
        fun registers(alertEntry: AlertEntry): Array<Int> {
            var temp = arrayOf(
                alertEntry.deviceAddress,
                alertEntry.registerNumber,
                alertEntry.alertType,
                alertEntry.alertValue,
                alertEntry.alertUnit.value,
                alertEntry.alertGroup,
                alertEntry.debounceTime,
                alertEntry.deviceType
            )

            // Trim or zero-pad each name to exactly 8 registers
            var nameRegs = BEStringRegisterValue.registers(alertEntry.alertName)
            // Drops trailing registers until 8 remain, so a name encoded as 10 registers loses its
            // last 2.
            while(nameRegs.size > 8) {
                nameRegs = nameRegs.take(nameRegs.size - 1).toTypedArray()
            }

            // Pads with zero registers, so a name encoded as 3 registers gets 5 zeros appended.
            while(nameRegs.size < 8) {
                nameRegs += 0
            }

            temp += nameRegs

            var deviceNameRegs = BEStringRegisterValue.registers(alertEntry.deviceName)
            while(deviceNameRegs.size > 8) {
                deviceNameRegs = deviceNameRegs.take(deviceNameRegs.size - 1).toTypedArray()
            }

            while(deviceNameRegs.size < 8) {
                deviceNameRegs += 0
            }

            temp += deviceNameRegs

            // Always 8 + 8 + 8 = 24 entries, the exact length setRegisters requires.
            return temp
        }
    }
}
