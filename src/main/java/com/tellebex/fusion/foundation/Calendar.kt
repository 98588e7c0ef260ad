/*
 * Maps calendar components to and from instants through java.util.GregorianCalendar. Construction
 * throws for any identifier except GREGORIAN, so only Gregorian calendars can exist.
 * dateComponents reads the requested fields from an instant. dateFrom builds an instant from
 * whichever component fields are set.
 */
package com.tellebex.fusion.foundation

import java.util.GregorianCalendar
import java.util.concurrent.TimeUnit

class Calendar(identifier: Identifier) {
    var identifier: Identifier

    /**
     * Only handed back for TIME_ZONE requests; dateComponents reads fields in the JVM default
     * zone, not in this zone.
     */
    var timeZone: TimeZone = TimeZone.current

    enum class Identifier {
        GREGORIAN, BUDDHIST, CHINESE, COPTIC, ETHIOPIC_AMETE_MIHRET, ETHIOPIC_AMETE_ALEM,
        HEBREW, ISO_8601, INDIAN, ISLAMIC, ISLAMIC_CIVIL, JAPANESE, PERSIAN, REPUBLIC_OF_CHINA,
        ISLAMIC_TABULAR, ISLAMIC_UMM_AL_QURA
    }

    enum class Component {
        ERA, YEAR, MONTH, DAY, HOUR, MINUTE, SECOND, WEEKDAY, WEEKDAY_ORDINAL,
        QUARTER, WEEK_OF_MONTH, WEEK_OF_YEAR, YEAR_FOR_WEEK_OF_YEAR, NANOSECOND,
        CALENDAR, TIME_ZONE
    }

    companion object {
        /**
         * Builds a new Gregorian calendar on every access, just as current does.
         */
        val autoupdatingCurrent: Calendar
            get() = current

        val current: Calendar
            get() = Calendar(Identifier.GREGORIAN)
    }

    init {
        this.identifier = identifier

        // The identifier is assigned first, then every non-Gregorian value throws
        // UnsupportedOperationException.
        if (this.identifier != Identifier.GREGORIAN) {
            throw UnsupportedOperationException()
        }
    }

    /**
     * Fills only the requested components and leaves every other field of the result untouched.
     */
    fun dateComponents(components: Set<Component>, date: Date): DateComponents {
        // A fresh GregorianCalendar uses the JVM default zone and locale, so the fields reflect
        // that local time.
        val calendar = GregorianCalendar()
        // Seconds since 1970 become milliseconds truncated toward zero, for example 1.9999 s
        // becomes 1999 ms.
        calendar.time = java.util.Date((date.timeIntervalSince1970 * 1000).toLong())
        val result = DateComponents()
        for (component in components) {
            when (component) {
                Component.ERA -> result.era = calendar.get(GregorianCalendar.ERA)
                Component.YEAR -> result.year = calendar.get(GregorianCalendar.YEAR)
                // Java months are 0-based, so January (0) is reported as 1.
                Component.MONTH -> result.month = calendar.get(GregorianCalendar.MONTH) + 1
                Component.DAY -> result.day = calendar.get(GregorianCalendar.DATE)
                Component.HOUR -> result.hour = calendar.get(GregorianCalendar.HOUR_OF_DAY)
                Component.MINUTE -> result.minute = calendar.get(GregorianCalendar.MINUTE)
                Component.SECOND -> result.second = calendar.get(GregorianCalendar.SECOND)
                // Uses Java's numbering, where Sunday is 1 and Saturday is 7.
                Component.WEEKDAY -> result.weekday = calendar.get(GregorianCalendar.DAY_OF_WEEK)
                Component.WEEKDAY_ORDINAL -> result.weekdayOrdinal =
                    calendar.get(GregorianCalendar.DAY_OF_WEEK_IN_MONTH)
                // A requested quarter is always reported as 0.
                Component.QUARTER -> result.quarter = 0 // unimplemented
                Component.WEEK_OF_MONTH -> result.weekOfMonth =
                    calendar.get(GregorianCalendar.WEEK_OF_MONTH)
                Component.WEEK_OF_YEAR -> result.weekOfYear =
                    calendar.get(GregorianCalendar.WEEK_OF_YEAR)
                // Adjusts the calendar year when week numbering crosses New Year. A December day
                // that falls in week 1 of year Y gives Y+1, a January day in week 52 or 53 gives
                // Y-1, and any other day gives Y.
                Component.YEAR_FOR_WEEK_OF_YEAR -> result.yearForWeekOfYear =
                    calendar.get(GregorianCalendar.YEAR) + (if (calendar.get(GregorianCalendar.MONTH) == GregorianCalendar.DECEMBER && calendar.get(
                            GregorianCalendar.WEEK_OF_YEAR
                        ) == 1
                    ) 1 else if (calendar.get(GregorianCalendar.MONTH) == GregorianCalendar.JANUARY && calendar.get(
                            GregorianCalendar.WEEK_OF_YEAR
                        ) >= 52
                    ) -1 else 0)
                // Java calendars carry only milliseconds, so 123 ms gives 123000000 ns and any
                // finer precision is lost.
                Component.NANOSECOND -> result.nanosecond = TimeUnit.MILLISECONDS.toNanos(
                    calendar.get(GregorianCalendar.MILLISECOND).toLong()
                ).toInt()
                Component.CALENDAR -> result.calendar = this
                Component.TIME_ZONE -> result.timeZone = timeZone
            }
        }
        return result
    }

    /**
     * Applies only the non-null components, then resolves them into an instant.
     */
    fun dateFrom(components: DateComponents): Date? {
        val calendar = GregorianCalendar()
        // Clearing removes the current time, so unset fields take the calendar's cleared defaults
        // rather than values from now.
        calendar.clear()
        components.era?.let { calendar.set(GregorianCalendar.ERA, it) }
        // A missing year is set to 1, so components without a year resolve into year 1 rather than
        // 1970.
        components.year?.let { calendar.set(GregorianCalendar.YEAR, it) } ?: run {
            calendar.set(GregorianCalendar.YEAR, 1)
        }
        // Converts the 1-based month back to Java's 0-based field, so 1 becomes 0.
        components.month?.let { calendar.set(GregorianCalendar.MONTH, it - 1) }
        components.day?.let { calendar.set(GregorianCalendar.DATE, it) }
        components.hour?.let { calendar.set(GregorianCalendar.HOUR_OF_DAY, it) }
        components.minute?.let { calendar.set(GregorianCalendar.MINUTE, it) }
        components.second?.let { calendar.set(GregorianCalendar.SECOND, it) }
        // Weekday and week fields set alongside a day may change which fields GregorianCalendar
        // uses when it resolves the date.
        components.weekday?.let { calendar.set(GregorianCalendar.DAY_OF_WEEK, it) }
        components.weekdayOrdinal?.let { calendar.set(GregorianCalendar.DAY_OF_WEEK_IN_MONTH, it) }
        components.quarter // unimplemented
        components.weekOfMonth?.let { calendar.set(GregorianCalendar.WEEK_OF_MONTH, it) }
        components.weekOfYear?.let { calendar.set(GregorianCalendar.WEEK_OF_YEAR, it) }
        components.yearForWeekOfYear // unimplemented
        // Nanoseconds are truncated to milliseconds, for example 1999999 ns sets 1 ms.
        components.nanosecond?.let {
            calendar.set(
                GregorianCalendar.MILLISECOND,
                TimeUnit.NANOSECONDS.toMillis(it.toLong()).toInt()
            )
        }
        components.calendar // ignored
        // Offsets are taken from the zone's rules for the resulting date.
        // Without a timeZone, the JVM default zone applies.
        components.timeZone?.let { tz ->
            calendar.set(GregorianCalendar.ZONE_OFFSET, tz.secondsFromGMT() * 1000)
            calendar.set(
                GregorianCalendar.DST_OFFSET,
                (tz.daylightSavingTimeOffset() * 1000).toInt()
            )
            calendar.timeZone = tz.native
            calendar.clear(GregorianCalendar.ZONE_OFFSET)
            calendar.clear(GregorianCalendar.DST_OFFSET)
        }
        // Reading calendar.time resolves the fields, and dividing the epoch milliseconds by 1000
        // gives seconds since 1970, for example 1500 ms gives 1.5.
        return Date(Date.TimeIntervalType.SINCE_1970, (calendar.time.time.toDouble()) / 1000)
    }
}
