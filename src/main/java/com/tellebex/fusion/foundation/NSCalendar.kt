/*
 * Calendar object that only defines the Unit enum, naming calendar fields from era down to time
 * zone.
 */
package com.tellebex.fusion.foundation

class NSCalendar() : NSObject() {
    enum class Unit {
        ERA,
        YEAR,
        YEAR_FOR_WEEK_OF_YEAR,
        QUARTER,
        MONTH,
        WEEK_OF_YEAR,
        WEEK_OF_MONTH,
        WEEKDAY,
        WEEKDAY_ORDINAL,
        DAY,
        HOUR,
        MINUTE,
        SECOND,
        NANOSECOND,
        CALENDAR,
        TIME_ZONE
    }
}
