/*
 * Base for device registers. It holds bounds, units, register number, multiplier and flag bits,
 * plus a local value and a current value, both started from the default. Subclasses decode raw
 * register words by overriding numRegisters and valueFromRawRegisters, and must supply getCopy.
 */
package com.tellebex.focus.focus

/**
 * Needed because init assigns the open localValue and value, so subclass overrides run before the
 * subclass's own fields are set.
 */
@Suppress("LeakingThis")
abstract class Register(defaultValue: RegisterValue?, min: RegisterValue?, max: RegisterValue?, units: Units, regNumber: Int, multiplier: Int, flags: Int = 0) : Copyable<Register> {
    data class RegisterInfo(var defaultValue: RegisterValue?, var min: RegisterValue?, var max: RegisterValue?, var units: Units, var regNumber: Int, var multiplier: Int, var flags: Int)

    open var localValue: RegisterValue? = null

    open var value: RegisterValue? = null

    var defaultValue: RegisterValue? = defaultValue
    var min: RegisterValue? = min
    var max: RegisterValue? = max
    var units: Units = units
    var regNumber: Int = regNumber
    var multiplier: Int = multiplier
    var flags = flags

    init {
        // Each takes its own getCopy() result of the default. A null default leaves both null.
        localValue = defaultValue?.getCopy()
        value = this.defaultValue?.getCopy()
    }

    /**
     * Bit masks OR-ed into flags, e.g. READ_ONLY plus SYSTEM gives 0x0003.
     */
    class Flags {
        companion object {
            const val READ_ONLY = 0x0001
            const val SYSTEM = 0x0002
            const val STANDALONE = 0x0004
            const val SKIP_VALIDATION = 0x0008
            const val IGNORE_FOR_POLLING = 0x0010
            const val FAKE = 0x0020
        }
    }

    enum class Units {
        NONE,
        DEG_C,
        DEG_C_RELATIVE,
        MIN,
        PERCENT,
        CFM,
        SEC,
        INCHES,
        INH2O,
        PPM,
        VOLTS,
        PSI,
        PERCENT_RH,
        DAYS,
        HOURS,
        PASCALS,
        MILLISECONDS,
        KILOBYTES,
        MICROSECONDS,
        PPB,
        MILLIAMPERES,
        AMPERES,
        HERTZ,
        KILOWATTS,
        RPM,
        GPM,
        LPS,
        FPM,
        MPS,
        FEET,
        MILLIMETERS,
        METERS,
    }

    open fun numRegisters(): Int {
        return 1
    }

    /**
     * The base decodes nothing; subclasses that read raw words override this together with
     * numRegisters.
     */
    open fun valueFromRawRegisters(registers: Array<Int>): RegisterValue? {
        return null
    }

    /**
     * Each read builds a new RegisterInfo that holds the same RegisterValue references as this
     * register.
     */
    val info: Register.RegisterInfo
        get() = Register.RegisterInfo(defaultValue, min, max, units, regNumber, multiplier, flags)

    abstract override fun getCopy(): Register
}
