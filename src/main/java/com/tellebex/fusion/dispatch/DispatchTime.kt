/*
 * Represents a monotonic instant as nanoseconds from System.nanoTime, with arithmetic against
 * intervals and plain nanosecond counts; distantPast and distantFuture use the Long extremes as
 * sentinels.
 */
package com.tellebex.fusion.dispatch

import kotlin.math.roundToLong

data class DispatchTime(
    var uptimeNanoseconds: Long,
) {
    companion object {
        fun now(): DispatchTime = DispatchTime(System.nanoTime())

        val distantPast = DispatchTime(Long.MIN_VALUE)
        val distantFuture = DispatchTime(Long.MAX_VALUE)
    }

    /**
     * The difference becomes an interval, e.g. 5000 minus 2000 gives 3000 ns.
     */
    operator fun minus(decrement: DispatchTime): DispatchTimeInterval =
        DispatchTimeInterval.NANOSECONDS(this.uptimeNanoseconds - decrement.uptimeNanoseconds)

    operator fun minus(decrement: Double): DispatchTime =
        DispatchTime(this.uptimeNanoseconds - decrement.roundToLong())

    operator fun plus(increment: DispatchTimeInterval): DispatchTime =
        DispatchTime(
            this.uptimeNanoseconds + increment.nanoseconds,
        )

    /**
     * Fractional nanoseconds are rounded, so adding 1.6 moves the time by 2 ns.
     */
    operator fun plus(increment: Double): DispatchTime =
        DispatchTime(
            this.uptimeNanoseconds + increment.roundToLong(),
        )
}
