/*
 * Holds one boxed number or Boolean in value, and each typed getter converts it by matching the
 * stored runtime type. A Float is widened to Double on entry, so it goes through the Double
 * branches. compare works on doubleValue, so mixed types are compared as Doubles.
 */
package com.tellebex.fusion.foundation

class NSNumber() : NSValue() {
    /**
     * The no-argument constructor leaves this at 0.0; the other constructors replace it with their
     * argument.
     */
    private var value: Any = 0.0

    constructor(value: Boolean) : this() {
        this.value = value
    }

    constructor(value: Double) : this() {
        this.value = value
    }

    /**
     * Kept as the Double of the same value, so 0.1f reads back as 0.10000000149011612.
     */
    constructor(value: Float) : this() {
        this.value = value.toDouble()
    }

    constructor(value: Int) : this() {
        this.value = value
    }

    constructor(value: Long) : this() {
        this.value = value
    }

    constructor(value: Short) : this() {
        this.value = value
    }

    /**
     * Because both sides become Doubles, true and 1 compare SAME, and 9007199254740993L and
     * 9007199254740992L also compare SAME. NaN fails both tests and also gives SAME.
     */
    fun compare(otherNumber: NSNumber): ComparisonResult {
        val thisValue = this.doubleValue
        val otherValue = otherNumber.doubleValue
        return when {
            (thisValue < otherValue) -> ComparisonResult.ORDERED_ASCENDING
            (thisValue > otherValue) -> ComparisonResult.ORDERED_DESCENDING
            else -> ComparisonResult.ORDERED_SAME
        }
    }

    /**
     * A Double is truncated toward zero before the test, so 0.5 and -0.9 give false while 1.5
     * gives true.
     */
    val boolValue: Boolean get() = when(value) {
        is Boolean -> value as Boolean
        is Double -> (value as Double).toLong() != 0L
        is Int -> (value as Int) != 0
        is Long -> (value as Long) != 0L
        is Short -> (value as Short).toInt() != 0
        is UInt -> (value as UInt) != 0u
        else -> true
    }

    /**
     * A Boolean becomes 1.0 or 0.0, matching intValue's 1 or 0.
     */
    val doubleValue: Double get() = when(value) {
        is Boolean -> if (value as Boolean) 1.0 else 0.0
        is Double -> value as Double
        is Int -> (value as Int).toDouble()
        is Long -> (value as Long).toDouble()
        is Short -> (value as Short).toDouble()
        is UInt -> (value as UInt).toDouble()
        else -> Double.NaN
    }

    /**
     * A Long keeps its low 32 bits, so 4294967297L gives 1; a Double truncates and saturates, so
     * 3e9 gives Int.MAX_VALUE and NaN gives 0.
     */
    val intValue: Int get() = when(value) {
        is Boolean -> (if (value as Boolean) 1 else 0)
        is Double -> (value as Double).toInt()
        is Int -> (value as Int)
        is Long -> (value as Long).toInt()
        is Short -> (value as Short).toInt()
        is UInt -> (value as UInt).toInt()
        else -> Int.MIN_VALUE
    }

    /**
     * A Double goes through Int first and then keeps its low 16 bits, so 70000.0 gives 4464.
     */
    val int16Value: Short get() = when(value) {
        is Boolean -> (if (value as Boolean) 1 else 0).toShort()
        is Double -> (value as Double).toInt().toShort()
        is Int -> (value as Int).toShort()
        is Long -> (value as Long).toShort()
        is Short -> (value as Short)
        is UInt -> (value as UInt).toShort()
        else -> Short.MIN_VALUE
    }

    /**
     * Negative Int and Short wrap, so -1 gives 4294967295u, while a negative Double saturates to
     * 0u.
     */
    val uintValue: UInt get() = when(value) {
        is Boolean -> if (value as Boolean) 1u else 0u
        is Double -> (value as Double).toUInt()
        is Int -> (value as Int).toUInt()
        is Long -> (value as Long).toUInt()
        is Short -> (value as Short).toUInt()
        is UInt -> (value as UInt)
        else -> 0u
    }
}
