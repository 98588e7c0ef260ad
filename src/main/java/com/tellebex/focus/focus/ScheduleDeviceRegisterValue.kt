/*
 * Converts a ScheduleDevice to and from four register words, packing its two flags into the last
 * word.
 */
package com.tellebex.focus.focus

data class ScheduleDeviceRegisterValue(var value: ScheduleDevice) : RegisterValue {
    constructor(registers: Array<Int>): this(ScheduleDevice()) {
        setRegisters(registers)
    }
    override fun getRegisters() = registers(value)

    override fun setRegisters(value: Array<Int>) {
        // An array that is not exactly four long resets the value to a fresh ScheduleDevice
        // instead of reading partial data.
        if(value.size == 4) {
            this.value.deviceAddress = value[0]
            this.value.weeklyRoutine1 = value[1]
            this.value.weeklyRoutine2 = value[2]
            // Fourth register holds the status bits: bit 0 occupied, bit 1 overridden
            this.value.occupied = (value[3] and 0x01) != 0
            this.value.overridden = (value[3] and 0x02) != 0
        } else {
            this.value = ScheduleDevice()
        }
    }

    override fun getCopy() = ScheduleDeviceRegisterValue(value.copy())


    companion object {
        // Inverse of setRegisters: occupied true and overridden false give a fourth word of 0x01,
        // and both true give 0x03.
        fun registers(value: ScheduleDevice) = arrayOf(value.deviceAddress, value.weeklyRoutine1,
            value.weeklyRoutine2,
            ((if (value.occupied) 0x01 else 0x00) or (if (value.overridden) 0x02 else 0x00)))

    }

}
