package com.tellebex.fusion.foundation

/**
 * A point in time, held as seconds since 1 January 1970 00:00 UTC. Dates compare by that value
 * alone; no time zone is attached.
 */
class Date : NSObject, Comparable<Date> {
    enum class TimeIntervalType {
        SINCE_NOW, SINCE_1970, SINCE_REFERENCE_DATE
    }

    val timeIntervalSince1970: Double

    /**
     * The current time, to the millisecond of the system clock.
     */
    constructor() : super() {
        timeIntervalSince1970 = System.currentTimeMillis().toDouble() / 1000
    }

    /**
     * The interval is in seconds and counts from now, from 1970 or from 1 January 2001.
     */
    constructor(type: TimeIntervalType, interval: Double) : super() {
        timeIntervalSince1970 = when (type) {
            TimeIntervalType.SINCE_NOW -> System.currentTimeMillis().toDouble() / 1000 + interval
            TimeIntervalType.SINCE_1970 -> interval
            TimeIntervalType.SINCE_REFERENCE_DATE -> interval + REFERENCE_DATE_SINCE_1970
        }
    }

    /**
     * Seconds from the given date to this one; positive when this date is later.
     */
    fun timeIntervalSince(date: Date): Double = timeIntervalSince1970 - date.timeIntervalSince1970

    fun compare(other: Date): ComparisonResult = when {
        timeIntervalSince1970 < other.timeIntervalSince1970 -> ComparisonResult.ORDERED_ASCENDING
        timeIntervalSince1970 > other.timeIntervalSince1970 -> ComparisonResult.ORDERED_DESCENDING
        else -> ComparisonResult.ORDERED_SAME
    }

    override fun compareTo(other: Date): Int = timeIntervalSince1970.compareTo(other.timeIntervalSince1970)

    override fun equals(other: Any?): Boolean = (other as? Date)?.timeIntervalSince1970 == timeIntervalSince1970

    override fun hashCode(): Int = timeIntervalSince1970.hashCode()

    override fun toString(): String = java.util.Date((timeIntervalSince1970 * 1000).toLong()).toString()

    companion object {
        /** Seconds from 1970 to the reference date, 1 January 2001 00:00 UTC. */
        private const val REFERENCE_DATE_SINCE_1970 = 978307200.0

        /** A date far in the past, year 1 of the common era. */
        val distantPast = Date(TimeIntervalType.SINCE_1970, -62135769600.0)

        /** A date far in the future, the start of the year 4001. */
        val distantFuture = Date(TimeIntervalType.SINCE_1970, 64092211200.0)
    }
}
