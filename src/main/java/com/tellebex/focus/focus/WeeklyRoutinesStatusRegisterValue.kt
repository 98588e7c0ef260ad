package com.tellebex.focus.focus

/**
 * A RegisterValue that holds a WeeklyRoutinesStatus object.
 *
 * @param value WeeklyRoutinesStatus value of this object.
 */
data class WeeklyRoutinesStatusRegisterValue(var value: WeeklyRoutinesStatus) : RegisterValue {

    constructor(registers: Array<Int>) : this(WeeklyRoutinesStatus()) {
        this.registers = registers
    }

    override fun getRegisters(): Array<Int> = registers(value)

    override fun setRegisters(value: Array<Int>) {
        // Any other length resets every status to unoccupied and not overridden.
        if (value.size == 16) {
            for (i in 0 until 16) {
                // Bit 0 is occupied and bit 1 is overridden; higher bits are ignored. A raw 3
                // sets both, and a raw 2 sets only overridden.
                this.value.statuses[i].occupied = (value[i] and 0b01) != 0
                this.value.statuses[i].overridden = (value[i] and 0b10) != 0
            }
        } else {
            this.value = WeeklyRoutinesStatus()
        }
    }

    override fun getCopy(): WeeklyRoutinesStatusRegisterValue {
        return WeeklyRoutinesStatusRegisterValue(this.value.getCopy())
    }

    companion object {
        /**
         * Map a WeeklyRoutinesStatus Object to its register form.
         *
         * @param value WeeklyRoutinesStatus to map.
         * @return Register form of the WeeklyRoutinesStatus.
         */
        fun registers(value: WeeklyRoutinesStatus): Array<Int> {
            var out = arrayOf<Int>()
            // Inverse of the setter: each routine becomes 0 to 3. The output has 16 entries
            // because statuses is held at that length.
            for (n in value.statuses) out += (if (n.occupied) 1 else 0) or (if (n.overridden) 2 else 0)
            return out
        }
    }

}
