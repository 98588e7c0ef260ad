package com.tellebex.focus.focus

/**
 * Class containing the weekly routines status.
 *
 * This class is backed by an Array of Status values.
 *
 * @param statuses The Statuses of the individual routines.  16 Elements long.
 */
data class WeeklyRoutinesStatus(
    private var _statuses: Array<Status> = Array(LENGTH) { Status() }
) : Copyable<WeeklyRoutinesStatus> {

    override fun getCopy(): WeeklyRoutinesStatus {
        // Each Status is copied, so the copy's flags change independently of this one.
        return WeeklyRoutinesStatus(_statuses.map { it.copy() }.toTypedArray())
    }

    /**
     * @param statuses The Statuses of the individual routines.  16 Elements long.
     */
    var statuses: Array<Status>
        get() = this._statuses
        set(value) {
            // A wrong-length array becomes 16 default statuses instead of being rejected, so
            // indexes 0..15 always exist.
            this._statuses = if (value.size != LENGTH) Array(LENGTH) { Status() } else value
        }

    companion object {
        const val LENGTH = 16
    }


    data class Status(
        var occupied: Boolean = false,
        var overridden: Boolean = false
    )

}
