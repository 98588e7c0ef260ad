/*
 * Register kind holding a string packed into registers, with the multiplier field storing the
 * maximum character count. Assigned values with more words than that allows are cut to fit before
 * they are stored.
 */
package com.tellebex.focus.focus

open class StringRegister(defaultValue: RegisterValue?, min: RegisterValue?, max: RegisterValue?,
                          units: Register.Units, regNumber: Int, multiplier: Int, flags: Int = 0)
    : Register(defaultValue, min, max, units, regNumber, multiplier, flags)
{
    /**
     * With a maxLength of 5, numRegisters rounds up to 3, so the odd last character still gets a
     * register.
     */
    constructor(defaultValue: String, maxLength: Int, regNumber: Int, flags: Int = 0)
            : this(StringRegisterValue(defaultValue), null, null,
            Units.NONE, regNumber, maxLength, flags)

    constructor(units: Units, regNumber: Int, multiplier: Int, flags: Int = 0)
            : this(null, null, null, units, regNumber, multiplier, flags)

    // The multiplier holds the maximum string length; each register carries two characters
    override fun numRegisters() = (multiplier + 1) / 2

    override fun valueFromRawRegisters(registers: Array<Int>): RegisterValue =
        StringRegisterValue(registers)

    override var localValue: RegisterValue?
        get() = super.localValue
        set(value) {
            // Values of at most numRegisters words pass through unchanged; longer ones keep only
            // the first numRegisters words, so 4 words against a limit of 3 keep words 0 to 2.
            if(value == null || value.getRegisters().size <= numRegisters()) super.localValue = value
            else super.localValue =
                StringRegisterValue(
                    value.getRegisters().sliceArray(
                        0 until numRegisters()
                    )
                )
        }

    override var value: RegisterValue?
        get() = super.value
        set(value) {
            // Applies the same cap as localValue, so assigned values are trimmed in the same way.
            if(value == null || value.getRegisters().size <= numRegisters()) super.value = value
            else super.value =
                StringRegisterValue(
                    value.getRegisters().sliceArray(
                        0 until numRegisters()
                    )
                )
        }

    override fun getCopy(): StringRegister {
        val copy = StringRegister(defaultValue?.getCopy(),
            min?.getCopy(),
            max?.getCopy(),
            units,
            regNumber,
            multiplier,
            flags
        )
        // Assigning through the overridden setters applies the length cap again to the copied
        // values.
        copy.localValue = localValue?.getCopy()
        copy.value = value?.getCopy()
        return copy
    }
}
