package com.tellebex.fusion.foundation

/**
 * Calendar fields of a date, each one unset (null) until given. Calendar.dateComponents fills the
 * requested ones and Calendar.dateFrom builds a date from those that are set; month is 1-based and
 * weekday runs 1 (Sunday) to 7 (Saturday).
 */
class DateComponents : NSObject() {
    var calendar: Calendar? = null
    var timeZone: TimeZone? = null
    var era: Int? = null
    var year: Int? = null
    var month: Int? = null
    var day: Int? = null
    var hour: Int? = null
    var minute: Int? = null
    var second: Int? = null
    var nanosecond: Int? = null
    var weekday: Int? = null
    var weekdayOrdinal: Int? = null
    var quarter: Int? = null
    var weekOfMonth: Int? = null
    var weekOfYear: Int? = null
    var yearForWeekOfYear: Int? = null

    /**
     * The getter in its Java form, for callers that use it.
     */
    @JvmName("timeZoneValue")
    fun getTimeZone(): TimeZone? = timeZone
}
