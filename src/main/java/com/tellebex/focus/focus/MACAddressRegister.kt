/*
 * Describes a register that holds a MAC address spread over six consecutive raw registers, one
 * byte each, and decodes them into a MACAddressRegisterValue. getCopy rebuilds the register with
 * the same settings and copies the default, limits, local and current values through their own
 * getCopy.
 */
package com.tellebex.focus.focus

open class MACAddressRegister : Register {
    constructor(
        defaultValue: MACAddress, regNumber: Int, flags: Int = 0
    ) : this(
        MACAddressRegisterValue(defaultValue), null, null, Units.NONE, regNumber, 0, flags
    )

    constructor(
        units: Units, regNumber: Int, multiplier: Int, flags: Int = 0
    ) : this(null, null, null, units, regNumber, multiplier, flags)

    constructor(
        defaultValue: RegisterValue?, min: RegisterValue?, max: RegisterValue?,
        units: Units, regNumber: Int, multiplier: Int, flags: Int = 0
    ) : super(defaultValue, min, max, units, regNumber, multiplier, flags)

    override fun getCopy(): MACAddressRegister {
        val obj = MACAddressRegister(
            this.defaultValue?.getCopy(), this.min?.getCopy(), this.max?.getCopy(),
            this.units, this.regNumber, this.multiplier, this.flags
        )
        obj.localValue = this.localValue?.getCopy()
        obj.value = this.value?.getCopy()
        return obj
    }

    override fun valueFromRawRegisters(registers: Array<Int>): RegisterValue {
        return MACAddressRegisterValue(registers)
    }

    override fun numRegisters(): Int {
        // There is one register per address byte, so six registers are read and written.
        return MACAddress.LENGTH
    }
}
