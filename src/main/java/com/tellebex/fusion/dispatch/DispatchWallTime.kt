/*
 * Holds a wall-clock instant as unsigned nanoseconds, built from a timespec as seconds times 1e9
 * plus nanoseconds; e.g. 2 s and 500 ns give 2000000500.
 */
package com.tellebex.fusion.dispatch

class DispatchWallTime {
    var rawValue: ULong
        private set

    constructor(timespec: StructTimespec) {
        this.rawValue = (timespec.tv_sec.toULong() * 1_000_000_000uL) + timespec.tv_nsec.toULong()
    }

    private constructor(rawValue: ULong) {
        this.rawValue = rawValue
    }

    companion object {
        fun now() = distantFuture

        val distantFuture = DispatchWallTime(ULong.MAX_VALUE)
    }
}
