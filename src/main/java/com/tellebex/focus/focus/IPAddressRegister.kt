package com.tellebex.focus.focus

/**
 * Describes a value held by a FOCuS device in a data register. It is just a [Register] with a particular [IPAddressRegisterValue] as it's value.
 * @constructor Creates the IPAddressRegister
 * @property localValue is the value that will be sent to the Device when there is a pending write
 * @property value is the value last read from the Device (can be null if no reads have happened)
 * @property defaultValue is the default value that is assumed when no value was read from the Device
 * @property min is the minimum value allowed (either for user input or from a Device) or `null` if there is no minimum
 * @property max is the maximum value allowed (either for user input or from a Device) or `null` if there is no maximum
 * @property units describes the units of this register
 * @property regNumber is the address of the first data register associated with this Register
 * @property multiplier is the multiplication factor applied to values output by this register (this number is intrinsic to the data and not simply for display)
 * @property flags are the flags that the Register has set
 */
open class IPAddressRegister : Register
{
    /**
     * Creates the IPAddressRegister
     * @param defaultValue is the value the Register should assume if no other value has been set
     * @param regNumber is the address of the first data register associated with this Register
     * @param flags are the flags that the Register has set
     */
    constructor(defaultValue: IPAddress, regNumber: Int, flags: Int = 0) : this(IPAddressRegisterValue(defaultValue), null, null, Units.NONE, regNumber, 0, flags)

    /**
     * Creates the IPAddressRegister
     * @param units describes the units of this register
     * @param regNumber is the address of the first data register associated with this Register
     * @param multiplier is the multiplication factor applied to values output by this register (this number is intrinsic to the data and not simply for display)
     * @param flags are the flags that the Register has set
     */
    constructor(units: Units, regNumber: Int, multiplier: Int, flags: Int = 0) : this(null, null, null, units, regNumber, multiplier, flags)

    /**
     * Creates the IPAddressRegister
     * @param defaultValue is the value the Register should assume if no other value has been set
     * @param min is the minimum value allowed (either for local input or from a Device). A null argument implies there is no minimum
     * @param max is the maximum value allowed (either for local input or from a Device). A null argument implies there is no maximum
     * @param units describes the units of this register
     * @param regNumber is the address of the first data register associated with this Register
     * @param multiplier is the multiplication factor applied to values output by this register (this number is intrinsic to the data and not simply for display)
     * @param flags are the flags that the Register has set
     */
    constructor(defaultValue: RegisterValue?,
        min: RegisterValue?,
        max: RegisterValue?,
        units: Units,
        regNumber: Int,
        multiplier: Int,
                          flags: Int = 0) : super(defaultValue, min, max, units, regNumber, multiplier, flags)

    /**
     *  Will give a copy of the register if there is an implementation of Register to do it
     *  @return a copy of this Copyable object if there is an implementation or null if there isn't
     */
    override fun getCopy(): IPAddressRegister {
        // Builds a new register with the same units, number, multiplier and flags, and copies
        // the default and limits through their own copy.
        val newSelf = IPAddressRegister(defaultValue?.copy, min?.copy, max?.copy, units, regNumber, multiplier, flags)
        // The constructor takes only defaults, so the pending write and the last read value
        // are carried over afterwards.
        newSelf.localValue = localValue?.copy
        newSelf.value = value?.copy
        return newSelf
    }

    override fun valueFromRawRegisters(registers: Array<Int>): RegisterValue
    {
        // Turning the raw register array into an address is left entirely to
        // IPAddressRegisterValue.
        return IPAddressRegisterValue(registers)
    }

    /**
     * Returns the number of data registers associated with this Register
     */
    override fun numRegisters(): Int
    {
        // Four data registers starting at regNumber. The count follows IPAddress.LENGTH, so
        // changing that length changes how many registers this register spans.
        return IPAddress.LENGTH
    }
}
