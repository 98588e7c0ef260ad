/*
 * Timer source contract. Both convenience overloads funnel into the interval-based schedule, so
 * implementations need only that one.
 */
package com.tellebex.fusion.dispatch

@Suppress("EnumEntryName", "PropertyName", "VariableNaming")

interface DispatchSourceTimer : DispatchSourceProtocol {
    fun schedule(
        deadline: DispatchTime,
        repeating: DispatchTimeInterval,
        leeway: DispatchTimeInterval = DispatchTimeInterval.NANOSECONDS(0)
    )

    /**
     * Seconds are turned into nanoseconds and truncated. For example, 1.5 gives 1_500_000_000 ns
     * and 0.25 gives 250_000_000 ns.
     */
    fun schedule(
        deadline: DispatchTime,
        repeating: Double,
        leeway: DispatchTimeInterval
    ) {
        schedule(deadline, DispatchTimeInterval.NANOSECONDS((repeating * Dispatch.NSEC_PER_SEC).toLong()), leeway)
    }

    /**
     * Schedules a one-shot timer by passing NEVER as the repeat interval.
     */
    fun schedule(
        deadline: DispatchTime,
        leeway: DispatchTimeInterval
    ) {
        schedule(deadline, DispatchTimeInterval.NEVER, leeway)
    }
}
