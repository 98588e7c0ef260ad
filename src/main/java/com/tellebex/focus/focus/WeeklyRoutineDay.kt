package com.tellebex.focus.focus

import android.os.Parcel
import android.os.Parcelable
import kotlin.math.min

/**
 * Data structure containing information for one day of a weekly routine.
 */
data class WeeklyRoutineDay(
    internal var _periods : Array<Time> = Array(WeeklyRoutineDay.NUM_PERIODS) { Time() })
        : Copyable<WeeklyRoutineDay>, Parcelable {

    companion object {
        const val NUM_PERIODS = 8
        /**
         * Two registers per period, hours then minutes, so 8 periods take 16 registers.
         */
        const val LENGTH = NUM_PERIODS * 2

        @JvmField
        val CREATOR: Parcelable.Creator<WeeklyRoutineDay> = object : Parcelable.Creator<WeeklyRoutineDay> {
            override fun createFromParcel(parcel: Parcel): WeeklyRoutineDay {
                return WeeklyRoutineDay(parcel)
            }

            override fun newArray(size: Int): Array<WeeklyRoutineDay?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Default constructor executed when converting a [DailySchedule] to a [WeeklyRoutineDay].
     * @param dailySchedule Data structure containing weekly routine information
     */
    internal constructor(dailySchedule: DailySchedule) : this() {
        // This always evaluates to 8, so dailySchedule must hold at least 8 periods.
        val min = min(NUM_PERIODS, 8)
        for (i in 0 until min) {
            _periods[i].hours = dailySchedule._periods[i].hours
            _periods[i].minutes = dailySchedule._periods[i].minutes
        }
    }

    constructor(parcel: Parcel) : this() {
        // Throws if the parcel holds no array. The size is not checked against NUM_PERIODS here,
        // unlike in the setter.
        _periods = parcel.createTypedArray(Time.CREATOR)!!
    }

    var periods: Array<Time>
        get() = _periods
        set(value) {
            // An array of the wrong size is discarded and replaced with default periods.
            _periods = if (value.size != NUM_PERIODS) {
                Array(NUM_PERIODS) { Time() }
            } else value
        }

    /**
     * Check if the schedule for this day of the week is 'consistent'. A consistent day schedule
     * consists of the following rules:
     * * Each active (valid) schedule period must have hours from 0 to 23 and minutes from 0 to 59
     * * Each active schedule period must not start earlier than the previous active schedule period
     *
     * Inactive periods are ignored, so zero active schedule periods is considered consistent.
     * @return True if consistent, false otherwise.
     */
    fun isConsistent(): Boolean {
        var previousTime = arrayOf<Time>()
        for (time in periods) {
            if (!time.isValid()) {
                continue
            }
            if (time.hours < 0 || time.hours >= 24 || time.minutes < 0 || time.minutes >= 60) {
                return false
            }
            previousTime += time
        }
        // Active periods must be in non-decreasing order, so equal start times still pass. This
        // relies on Time's ordering and equality.
        if (!previousTime.sorted().toTypedArray().contentEquals(previousTime)) {
            return false
        }
        return true
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Read back by createTypedArray in the Parcel constructor.
        parcel.writeTypedArray(_periods, 0)
    }

    override fun getCopy() : WeeklyRoutineDay {
        // Builds a new array from each period's copy(), so the copy does not share this day's
        // array.
        val periodCopy = _periods.map { it.copy() }.toTypedArray()
        return WeeklyRoutineDay(periodCopy)
    }

}
