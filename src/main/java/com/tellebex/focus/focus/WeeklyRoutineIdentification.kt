/*
 * Holds a routine name and two annual routine numbers. LENGTH is the name length plus one for each
 * routine.
 */
package com.tellebex.focus.focus

data class WeeklyRoutineIdentification(
        var name : String = "",
        var annualRoutine1 : Int = 0xFF,
        var annualRoutine2 : Int = 0xFF)
{

    companion object {
        const val NAME_LENGTH = 16
        const val LENGTH = NAME_LENGTH + 1 + 1
    }
}
