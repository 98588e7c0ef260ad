/*
 * Holds a calendar date, weekday and clock time, and LENGTH counts its seven fields.
 */
package com.tellebex.focus.focus

data class CurrentTime(
    var year: Int = 0,
    var month: Int = 1,
    var dayOfWeek: Int = 0,
    var day: Int = 1,
    var hours: Int = 0,
    var minutes: Int = 0,
    var seconds: Int = 0
) {
    companion object {
        const val LENGTH = 7
    }
}
