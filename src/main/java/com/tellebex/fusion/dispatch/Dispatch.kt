/*
 * Holds shared time constants: nanoseconds per second, per millisecond and per microsecond, used
 * to turn intervals into nanoseconds.
 */
package com.tellebex.fusion.dispatch

@Suppress("EnumEntryName", "PropertyName", "VariableNaming")

object Dispatch {
    const val NSEC_PER_SEC = 1_000_000_000L
    const val NSEC_PER_MSEC = 1_000_000L
    const val NSEC_PER_USEC = 1_000L
    val DISPATCH_WALLTIME_NOW = (-2).toUInt()
}
