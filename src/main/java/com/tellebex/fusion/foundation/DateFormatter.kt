/*
 * Formats a Date as text and parses text back, using an explicit pattern or a pair of date and
 * time styles mapped to java.text.DateFormat. stringFrom splits the date into components through
 * the calendar property, rebuilds a GregorianCalendar from them and formats it in timeZone.
 * dateFrom parses with the same choice of formatter, reads the fields into DateComponents and
 * turns them back into a Date. With no pattern and both styles NONE, stringFrom returns an empty
 * string and dateFrom returns null.
 */
package com.tellebex.fusion.foundation

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.GregorianCalendar
import java.util.concurrent.TimeUnit

class DateFormatter : Formatter()
{
    enum class Style
    {
        NONE, SHORT, MEDIUM, LONG, FULL
    }
    /**
     * Pattern for SimpleDateFormat, checked before the styles; assigning either style clears it,
     * so whichever was set last decides the output.
     */
    var dateFormat: String? = null
    var dateStyle: Style = DateFormatter.Style.NONE
        set(newValue)
        {
            dateFormat = null
            field = newValue
        }
    var timeStyle: Style = DateFormatter.Style.NONE
        set(newValue)
        {
            dateFormat = null
            field = newValue
        }
    /**
     * Assigning null stores TimeZone.current instead.
     */
    var timeZone: TimeZone? = TimeZone.current
        set(newValue)
        {
            field = newValue ?: TimeZone.current
        }
    /**
     * Assigning null stores Calendar.current instead.
     */
    var calendar: Calendar? = Calendar.current
        set(newValue)
        {
            field = newValue ?: Calendar.current
        }

    // The setters in their Java form, for callers that use them.
    @JvmName("applyDateFormat")
    fun setDateFormat(format: String?) { dateFormat = format }

    @JvmName("applyDateStyle")
    fun setDateStyle(style: Style) { dateStyle = style }

    @JvmName("applyTimeStyle")
    fun setTimeStyle(style: Style) { timeStyle = style }

    @JvmName("applyTimeZone")
    fun setTimeZone(zone: TimeZone?) { timeZone = zone }

    /**
     * NONE maps to null, which both callers read as leaving that half out of the formatter.
     */
    private fun dateFormatFromStyle(style: Style): Int?
    {
        return when (style)
        {
            Style.NONE -> null
            Style.SHORT -> DateFormat.SHORT
            Style.MEDIUM -> DateFormat.MEDIUM
            Style.LONG -> DateFormat.LONG
            Style.FULL -> DateFormat.FULL
        }
    }

    fun stringFrom(date: Date): String
    {
        // Every component is requested, then each non-null one is copied into a cleared
        // GregorianCalendar; clear() stops unset fields from taking the current time.
        val c = calendar!!
        val dc = c.dateComponents(Calendar.Component.values().toSet(), date)

        val gc = GregorianCalendar()
        gc.clear()

        dc.era?.let { gc.set(GregorianCalendar.ERA, it) }

        dc.year?.let { gc.set(GregorianCalendar.YEAR, it) }

        // GregorianCalendar months start at 0 while components start at 1, so month 3 becomes
        // MONTH 2; dateFrom adds the 1 back.
        dc.month?.let { gc.set(GregorianCalendar.MONTH, it - 1) }

        dc.hour?.let { gc.set(GregorianCalendar.HOUR_OF_DAY, it) }

        dc.minute?.let { gc.set(GregorianCalendar.MINUTE, it) }

        dc.second?.let { gc.set(GregorianCalendar.SECOND, it) }

        dc.weekday?.let { gc.set(GregorianCalendar.DAY_OF_WEEK, it) }

        dc.weekdayOrdinal?.let { gc.set(GregorianCalendar.DAY_OF_WEEK_IN_MONTH, it) }

        dc.quarter?.let { it }

        dc.weekOfMonth?.let { gc.set(GregorianCalendar.WEEK_OF_MONTH, it) }

        dc.weekOfYear?.let { gc.set(GregorianCalendar.WEEK_OF_YEAR, it) }

        // Set after the week fields so the date resolves by year, month and day of month.
        dc.day?.let { gc.set(GregorianCalendar.DAY_OF_MONTH, it) }

        dc.yearForWeekOfYear?.let { it }

        // Truncates to milliseconds, so 999999999 ns becomes 999 ms.
        dc.nanosecond?.let { gc.set(GregorianCalendar.MILLISECOND, java.util.concurrent.TimeUnit.NANOSECONDS.toMillis(it.toLong()).toInt())}

        dc.calendar
        // ZONE_OFFSET holds only the standard part: secondsFromGMT -14400 with a daylight offset
        // of 3600 gives -18000000 ms and DST_OFFSET 3600000. Without a component time zone, gc
        // reads the fields in the JVM default zone.
        dc.timeZone?.let {
            gc.set(GregorianCalendar.ZONE_OFFSET, ((it.secondsFromGMT(date) - it.daylightSavingTimeOffset(date)) * 1000).toInt())
            gc.set(GregorianCalendar.DST_OFFSET,  (it.daylightSavingTimeOffset(date) * 1000).toInt())
        }

        val df = dateFormatFromStyle(dateStyle)
        val tf = dateFormatFromStyle(timeStyle)

        // Order of choice: pattern, then date only, time only, or both; the style-based formatters
        // use the JVM default locale.
        val sdf = if (dateFormat != null)
        {
            SimpleDateFormat(dateFormat!!)
        }
        else if (df != null && tf == null)
        {
            DateFormat.getDateInstance(df)
        }
        else if (df == null && tf != null)
        {
            DateFormat.getTimeInstance(tf)
        }
        else if (df != null && tf != null)
        {
            DateFormat.getDateTimeInstance(df, tf)
        }
        else
        {
            return ""
        }
        // Output is shown in the timeZone property, which may differ from the zone used to build
        // the instant.
        sdf.timeZone = timeZone!!.native
        return sdf.format(gc.time)
    }

    fun dateFrom(from: String): Date?
    {
        val df = dateFormatFromStyle(dateStyle)
        val tf = dateFormatFromStyle(timeStyle)

        val sdf = if (dateFormat != null)
        {
            SimpleDateFormat(dateFormat!!)
        }
        else if (df != null && tf == null)
        {
            DateFormat.getDateInstance(df)
        }
        else if (df == null && tf != null)
        {
            DateFormat.getTimeInstance(tf)
        }
        else if (df != null && tf != null)
        {
            DateFormat.getDateTimeInstance(df, tf)
        }
        else
        {
            return null
        }
        sdf.timeZone = timeZone!!.native
        try
        {
            // DateFormat.parse throws ParseException when the text does not match, and the catch
            // below turns that into null.
            val date = sdf.parse(from) ?: return null

            // A new GregorianCalendar uses the JVM default zone, so the fields read below and the
            // offsets summed for tz describe the same zone.
            val gc = GregorianCalendar()
            gc.clear()
            gc.time = date

            val dc = DateComponents()
            dc.era = gc.get(GregorianCalendar.ERA)
            dc.year = gc.get(GregorianCalendar.YEAR)
            // Back to 1-based months, matching the -1 in stringFrom.
            dc.month = gc.get(GregorianCalendar.MONTH) + 1
            dc.day = gc.get(GregorianCalendar.DAY_OF_MONTH)
            dc.hour = gc.get(GregorianCalendar.HOUR_OF_DAY)
            dc.minute = gc.get(GregorianCalendar.MINUTE)
            dc.second = gc.get(GregorianCalendar.SECOND)
            dc.weekday = gc.get(GregorianCalendar.DAY_OF_WEEK)
            dc.weekdayOrdinal = gc.get(GregorianCalendar.DAY_OF_WEEK_IN_MONTH)
            dc.weekOfMonth = gc.get(GregorianCalendar.WEEK_OF_MONTH)
            dc.weekOfYear = gc.get(GregorianCalendar.WEEK_OF_YEAR)
            // Milliseconds widened to nanoseconds, so 250 becomes 250000000.
            dc.nanosecond = TimeUnit.MILLISECONDS.toNanos(gc.get(GregorianCalendar.MILLISECOND).toLong()).toInt()

            // Built from the zone and daylight offsets together, in seconds, so -18000000 ms gives -18000.
            val tz = TimeZone.fromSecondsFromGMT((gc.get(GregorianCalendar.ZONE_OFFSET) + gc.get(GregorianCalendar.DST_OFFSET)) / 1000)
            dc.timeZone = tz

            // Calendar.current, not the calendar property, turns the components back into a Date.
            return Calendar.current.dateFrom(dc)
        }
        catch (ex: Exception)
        {
            // Any exception from parsing or rebuilding yields null instead of propagating.
            return null
        }
    }
}
