/*
 * An immutable hours-minutes-seconds value that orders by total seconds and formats each field
 * padded to two digits, such as 01h 05min 09sec.
 */
package net.priveno.focusapp.registersManagement;

import Helpers.NumHelper;

import java.io.Serializable;

public final class Time_HHMMSS implements Serializable, Comparable<Time_HHMMSS> {

    private static final long serialVersionUID = 0L;

    public final int hh;
    public final int mm;
    public final int ss;

    public Time_HHMMSS(int hh, int mm, int ss) {
        // Fields outside these bounds throw; the total-seconds constructor does no such check.
        if (!NumHelper.isWithin(hh, 0, 99) || !NumHelper.isWithin(mm, 0, 60) || !NumHelper.isWithin(ss, 0, 60))
            throw new RuntimeException("Invalid value!");
        this.hh = hh;
        this.mm = mm;
        this.ss = ss;
    }

    /**
     * Example: 3725 gives 1 h, 5 min and 5 s; hours are not capped, so 360000 gives 100 h.
     */
    public Time_HHMMSS(int totalSecs) {
        hh = totalSecs / 3600;
        final int mod_3600 = totalSecs % 3600;
        mm = mod_3600 / 60;
        ss = mod_3600 % 60;
    }

    @Override
    public int compareTo(Time_HHMMSS o) {
        // The result is the difference in total seconds, negative when this time is earlier.
        return this.toInt() - o.toInt();
    }

    private int toInt() {
        return hh * 3600 + mm * 60 + ss;
    }

    @Override
    public String toString() {
        final String
                hhStr = hh + "h ",
                mmStr = mm + "min ",
                ssStr = ss + "sec";
        // Padding adds only a single zero below 10, so 100 hours or more prints with three digits.
        return (hh < 10 ? "0" + hhStr : hhStr) + (mm < 10 ? "0" + mmStr : mmStr) + (ss < 10 ? "0" + ssStr : ssStr);
    }

    public int getTotalSecs() {
        return hh * 3600 + mm * 60 + ss;
    }
}
