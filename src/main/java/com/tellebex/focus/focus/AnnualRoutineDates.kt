/*
 * Holds a year of per-day flags as twelve Month objects, each keeping a 32-slot integer array
 * where 1 marks a day as a holiday and 0 does not. Month reads and writes flags by day index,
 * ignores indexes outside 0..31, and writes and restores that array through a Parcel. getCopy at
 * both levels builds new arrays, so a copy's flags can change without touching the source.
 */
package com.tellebex.focus.focus

import android.os.Parcel
import android.os.Parcelable

data class AnnualRoutineDates (
        private var _months: Array<Month> = Array(NUM_MONTHS, {Month()})
        ) :
        Copyable<AnnualRoutineDates> {

    companion object {
        const val NUM_MONTHS = 12
        /**
         * Register count for a whole year: 12 months times Month.LENGTH (4) gives 48.
         */
        const val LENGTH = 48
    }

    var months: Array<Month>
        get() = _months
        set(value) {
            // Any array that is not exactly 12 long is replaced by 12 empty months, so assigning
            // 11 months clears the year. The constructor stores _months directly and skips this
            // check.
            if (value.size != NUM_MONTHS) {
                this._months = Array(NUM_MONTHS, {Month()})
            } else {
                this._months = value
            }
        }

    class Month () : Copyable<Month>, Parcelable{

        companion object {
            const val LENGTH = 4

            @JvmField val CREATOR: Parcelable.Creator<Month> = object : Parcelable.Creator<Month> {
                override fun createFromParcel(parcel: Parcel): Month? {
                    return Month(parcel)
                }

                override fun newArray(size: Int): Array<Month?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * 32 slots so every day index from 0 to 31 fits, each holding 0 or 1.
         */
        private var _holidays = IntArray(32, {0})

        // Parcelable methods

        constructor(parcel: Parcel) : this() {
            // Fills the existing 32-slot array in place, matching the array writeToParcel writes.
            parcel.readIntArray(_holidays)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeIntArray(_holidays)
        }

        // Month methods

        fun holiday(dayNumber : Int) : Boolean {
            // Out-of-range days read as not a holiday.
            if ((dayNumber <0) || (dayNumber > 31)) {
                return false
            } else {
                return _holidays[dayNumber] == 1
            }
        }

        fun setHoliday(dayNumber : Int, value : Boolean) : Unit {
            // Out-of-range days are ignored without error.
            if ((dayNumber <0) || (dayNumber > 31)){
                // do nothing
            } else {
                _holidays[dayNumber] = if (value) 1 else 0
            }
        }

        override fun getCopy() : Month {
            val month = Month()
            // The round trip through a boxed array yields a new IntArray, so the copy does not
            // share flags with this month.
            month._holidays = this._holidays.toTypedArray().toIntArray()
            return month
        }
    }

    override fun getCopy() : AnnualRoutineDates {
        val months = this._months.map { month -> month.getCopy() }.toTypedArray()
        return AnnualRoutineDates(months)
    }
}
