package com.tellebex.fusion.foundation

/**
 * A time zone over java.util.TimeZone. Offsets are in seconds east of GMT.
 */
class TimeZone(val native: java.util.TimeZone) : NSObject() {

    val identifier: String
        get() = native.id

    /**
     * The whole offset from GMT at the given date, daylight saving included.
     */
    fun secondsFromGMT(date: Date = Date()): Int = native.getOffset(millis(date)) / 1000

    /**
     * The daylight saving part of the offset at the given date, 0 outside daylight saving time.
     */
    fun daylightSavingTimeOffset(date: Date = Date()): Double =
        if (native.inDaylightTime(java.util.Date(millis(date)))) native.dstSavings.toDouble() / 1000 else 0.0

    override fun equals(other: Any?): Boolean = (other as? TimeZone)?.native == native

    override fun hashCode(): Int = native.hashCode()

    private fun millis(date: Date) = (date.timeIntervalSince1970 * 1000).toLong()

    companion object {
        /**
         * The device's zone as it is now; each access reads the default again.
         */
        val current: TimeZone
            get() = TimeZone(java.util.TimeZone.getDefault())

        /**
         * A fixed zone without daylight saving, e.g. -18000 gives GMT-05:00.
         */
        fun fromSecondsFromGMT(seconds: Int): TimeZone {
            val minutes = Math.abs(seconds) / 60
            val id = String.format(java.util.Locale.ROOT, "GMT%s%02d:%02d", if (seconds < 0) "-" else "+", minutes / 60, minutes % 60)
            return TimeZone(java.util.SimpleTimeZone(seconds * 1000, id))
        }
    }
}
