/*
 * Turns a duration in seconds into localized text made of hours, minutes and seconds joined by a
 * separator. stringFrom splits the value into whole units. unitsStyle then picks both the
 * separator and the Android plural resources that word each count. Leading zero units are dropped,
 * but seconds are always kept.
 */
package com.tellebex.fusion.foundation

import com.tellebex.fusion.Module
import com.tellebex.fusion.R

class DateComponentsFormatter: Formatter()
{
    /**
     * Only FULL, SHORT, BRIEF and ABBREVIATED produce text; SPELL_OUT and POSITIONAL make
     * stringFrom throw UnsupportedOperationException.
     */
    enum class UnitsStyle
    {
        SPELL_OUT, FULL, SHORT, BRIEF, ABBREVIATED, POSITIONAL
    }

    var allowedUnits: Set<NSCalendar.Unit> = emptySet()
        set(newValue)
        {
            val allowed = setOf(NSCalendar.Unit.YEAR, NSCalendar.Unit.MONTH, NSCalendar.Unit.WEEK_OF_MONTH, NSCalendar.Unit.DAY, NSCalendar.Unit.HOUR, NSCalendar.Unit.MINUTE, NSCalendar.Unit.SECOND)
            // The set difference is empty only when every element is among the seven above, so an
            // empty set passes, while any other unit throws before field is touched and the old
            // value stays.
            if ((newValue  - allowed).isNotEmpty())
            {
                throw IllegalArgumentException()
            }

            field = newValue
        }
    var unitsStyle: DateComponentsFormatter.UnitsStyle = DateComponentsFormatter.UnitsStyle.POSITIONAL

    fun stringFrom(ti: Double): String
    {
        // toLong truncates toward zero, so 3725.9 becomes 3725 and the fraction of a second is
        // lost; NaN becomes 0.
        var diff = ti.toLong()

        // Worked example: 3725 gives hcnt 1 and leaves diff 125, then mcnt 2 leaves scnt 5; values
        // below 3600, including negative ones, keep hcnt at 0 without dividing.
        val hcnt = if (diff >= 3600) { val hcnt = diff / 3600; diff -= 3600*hcnt; hcnt } else { 0 }
        val mcnt = if (diff >= 60) { val mcnt = diff / 60; diff -= 60*mcnt; mcnt } else { 0 }
        val scnt = diff

        val sep: String
        val h: String
        val m: String
        val s: String

        // Every non-throwing branch must assign sep, h, m and s, because they are vals declared
        // without initial values.
        when (unitsStyle)
        {
            DateComponentsFormatter.UnitsStyle.SPELL_OUT ->
                throw UnsupportedOperationException()
            DateComponentsFormatter.UnitsStyle.SHORT ->
            {
                sep = ", "
                // getQuantityString picks the plural form for the count and also passes it as the
                // format argument; Module.context must be set or !! throws NullPointerException.
                h = Module.context!!.resources.getQuantityString(R.plurals.datecomponentsformatter_hours_short, hcnt.toInt(), hcnt.toInt())
                m = Module.context!!.resources.getQuantityString(R.plurals.datecomponentsformatter_minutes_short, mcnt.toInt(), mcnt.toInt())
                s = Module.context!!.resources.getQuantityString(R.plurals.datecomponentsformatter_seconds_short, scnt.toInt(), scnt.toInt())
            }
            DateComponentsFormatter.UnitsStyle.FULL ->
            {
                sep = ", "
                h = Module.context!!.resources.getQuantityString(R.plurals.datecomponentsformatter_hours_full, hcnt.toInt(), hcnt.toInt())
                m = Module.context!!.resources.getQuantityString(R.plurals.datecomponentsformatter_minutes_full, mcnt.toInt(), mcnt.toInt())
                s = Module.context!!.resources.getQuantityString(R.plurals.datecomponentsformatter_seconds_full, scnt.toInt(), scnt.toInt())
            }
            DateComponentsFormatter.UnitsStyle.BRIEF ->
            {
                sep = " "
                h = Module.context!!.resources.getQuantityString(R.plurals.datecomponentsformatter_hours_brief, hcnt.toInt(), hcnt.toInt())
                m = Module.context!!.resources.getQuantityString(R.plurals.datecomponentsformatter_minutes_brief, mcnt.toInt(), mcnt.toInt())
                s = Module.context!!.resources.getQuantityString(R.plurals.datecomponentsformatter_seconds_brief, scnt.toInt(), scnt.toInt())
            }
            DateComponentsFormatter.UnitsStyle.ABBREVIATED ->
            {
                sep = " "
                h = Module.context!!.resources.getQuantityString(R.plurals.datecomponentsformatter_hours_abbreviated, hcnt.toInt(), hcnt.toInt())
                m = Module.context!!.resources.getQuantityString(R.plurals.datecomponentsformatter_minutes_abbreviated, mcnt.toInt(), mcnt.toInt())
                s = Module.context!!.resources.getQuantityString(R.plurals.datecomponentsformatter_seconds_abbreviated, scnt.toInt(), scnt.toInt())
            }
            DateComponentsFormatter.UnitsStyle.POSITIONAL ->
            {
                throw UnsupportedOperationException()
            }
        }

        // Hours appear only when nonzero, and minutes appear whenever hours do, so 3605 keeps a
        // zero-minute part. Seconds always appear, so 0 yields just the seconds text, and 65
        // yields the minute text, sep, then the second text.
        var r = arrayOf<String>()
        if (hcnt > 0)
        {
            r += h
        }
        if (hcnt > 0 || mcnt > 0)
        {
            r += m
        }
        r += s

        return r.joinToString(sep)
    }
}
