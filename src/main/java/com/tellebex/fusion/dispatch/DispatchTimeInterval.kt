/*
 * Represents a span of time in nanoseconds, built only through factories that convert each unit
 * with TimeUnit.toNanos, which clamps overflow to the Long limits.
 */
package com.tellebex.fusion.dispatch

import java.util.concurrent.TimeUnit

class DispatchTimeInterval {
    // Variables
    internal val nanoseconds: Long

    // Initializers
    private constructor(nanoseconds: Long) {
        this.nanoseconds = nanoseconds
    }

    /**
     * Equality compares nanoseconds alone, so NANOSECONDS(-1) equals NEVER.
     */
    override fun equals(other: Any?): Boolean = other is DispatchTimeInterval && nanoseconds == other.nanoseconds

    override fun hashCode(): Int = nanoseconds.hashCode()

    companion object {
        fun SECONDS(value: Long) = DispatchTimeInterval(TimeUnit.SECONDS.toNanos(value))
        fun MILLISECONDS(value: Long) = DispatchTimeInterval(TimeUnit.MILLISECONDS.toNanos(value))
        fun MILLISECONDS(value: Int) = MILLISECONDS(value.toLong())
        fun MICROSECONDS(value: Long) = DispatchTimeInterval(TimeUnit.MICROSECONDS.toNanos(value))

        fun NANOSECONDS(value: Long) = DispatchTimeInterval(value)
        // The timer compares repeat intervals against this value to decide whether to keep
        // looping.
        val NEVER = DispatchTimeInterval(-1)
    }
}
