/*
 * Stores a wide string as one register per character, with the register count set by multiplier.
 * Both value setters cut longer values down to that count. The String constructor uses maxLength
 * as the multiplier.
 */
package com.tellebex.focus.focus

/**
 * The WideStringRegister class represents a Modbus register (single or multiple) that when
 * converted to and from WideStringRegisterValue objects will result in 16 bit values for
 * each character.  The number of registers is the multiplier; longer values are truncated
 * to that many registers.
 *
 */
open class WideStringRegister : Register {

    /**
     * Because the count comes from multiplier, a multiplier of 0 truncates every non-empty value
     * to an empty register array.
     */
    override fun numRegisters(): Int {
        return multiplier
    }

    /**
     * Null is stored as is. A value longer than numRegisters is replaced by its leading registers;
     * for example, a 12-register value with multiplier 8 keeps registers 0 through 7. Shorter
     * values are stored unchanged and are not padded.
     */
    override var localValue
        get() = super.localValue
        set(value: RegisterValue?) {
            if (value == null) {
                super.localValue = value
                return
            }
            // The replacement is always a WideStringRegisterValue, whatever RegisterValue type was
            // passed in.
            if (value.registers.size > numRegisters()) {
                super.localValue =
                    WideStringRegisterValue(value.registers.sliceArray(0..<numRegisters()))
            } else {
                super.localValue = value
            }
        }

    /**
     * Applies the same null and truncation rule as localValue.
     */
    override var value
        get() = super.value
        set(value: RegisterValue?) {
            if (value == null) {
                super.value = value
                return
            }
            if (value.registers.size > numRegisters()) {
                super.value =
                    WideStringRegisterValue(value.registers.sliceArray(0..<numRegisters()))
            } else {
                super.value = value
            }
        }

    constructor(
        defaultValue: RegisterValue?,
        min: RegisterValue?,
        max: RegisterValue?,
        units: Units,
        regNumber: Int,
        multiplier: Int,
        flags: Int = 0
    ) : super(defaultValue, min, max, units, regNumber, multiplier, flags)

    /**
     * Here maxLength bounds the string in registers, not in characters of any other encoding.
     */
    constructor(
        defaultValue: String,
        maxLength: Int,
        regNumber: Int,
        flags: Int = 0
    ) : this(
        WideStringRegisterValue(defaultValue),
        null,
        null,
        Units.NONE,
        regNumber,
        maxLength,
        flags
    )

    constructor(
        units: Units,
        regNumber: Int,
        multiplier: Int,
        flags: Int = 0
    ) : this(null, null, null, units, regNumber, multiplier, flags)

    override fun valueFromRawRegisters(registers: Array<Int>): RegisterValue {
        return WideStringRegisterValue(registers)
    }

    override fun getCopy(): WideStringRegister {
        return WideStringRegister(
            defaultValue?.getCopy(),
            min?.getCopy(),
            max?.getCopy(),
            units,
            regNumber,
            multiplier,
            flags
        ).also {
            // These assignments go through the overridden setters, so copied values are checked
            // again against the copy's multiplier, which equals this register's multiplier.
            it.localValue = this.localValue?.getCopy()
            it.value = this.value?.getCopy()
        }
    }

}
