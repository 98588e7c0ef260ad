/*
 * Mutable value pairing a seconds count with a nanoseconds count.
 */
package com.tellebex.fusion.dispatch

data class StructTimespec(
    var tv_sec: Long,
    var tv_nsec: Long
)
