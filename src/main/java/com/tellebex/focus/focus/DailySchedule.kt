/*
 * Holds one day's schedule as eight Time periods and checks that the set ones form a valid
 * sequence. The periods setter swaps an array of the wrong length for eight default Times. LENGTH
 * counts two registers per period, hours and minutes.
 */
package com.tellebex.focus.focus

data class DailySchedule(internal var _periods: Array<Time> = Array(NUM_PERIODS) { Time() }) : Copyable<DailySchedule> {
    var periods: Array<Time>
        get() {
            return this._periods
        }
        set(value) {
            this._periods = if (value.count() != NUM_PERIODS) Array(NUM_PERIODS) { Time() } else { value }
        }

    constructor(weeklyRoutineDay: WeeklyRoutineDay) : this() {
        // Copies only the hours and minutes of the routine day's first eight periods into this
        // schedule's own Time objects.
        val minNumPeriods = minOf(NUM_PERIODS, 8)

        if (minNumPeriods > 0) {
            for (i in 0 until minNumPeriods) {
                this._periods[i].hours = weeklyRoutineDay._periods[i].hours
                this._periods[i].minutes = weeklyRoutineDay._periods[i].minutes
            }
        }
    }

    // Unset periods are skipped; the set ones must be in range and in ascending order
    fun isConsistent(): Boolean {
        var schedule = arrayOf<Time>()

        for (p in this.periods) {
            if (p.isValid()) {
                val hours = p.hours

                if (hours >= 0 && hours < 24) {
                    val minutes = p.minutes
                    if (minutes >= 0 && minutes < 60) {
                        schedule += p

                        continue
                    }
                }
                return false
            }
        }

        // Order follows Time's own comparison. For example, 08:00 then 12:30 passes, while 12:30
        // then 08:00 fails because sorting changes it.
        val scheduleSorted = schedule.sorted().toTypedArray()
        if (!scheduleSorted.contentEquals(schedule)) {
            return false
        }
        return true
    }

    companion object {
        const val NUM_PERIODS = 8
        const val LENGTH = NUM_PERIODS * 2
    }

    override fun getCopy(): DailySchedule {
        // Copies each Time so the clone shares no mutable period with this schedule.
        return DailySchedule(this._periods.map { it.copy() }.toTypedArray())
    }
}
