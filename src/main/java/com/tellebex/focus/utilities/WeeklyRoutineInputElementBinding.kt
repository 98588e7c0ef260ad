/*
 * Contract exposing a routine's numeric identifier, a validity flag and its label.
 */
package com.tellebex.focus.utilities

interface WeeklyRoutineInputElementBinding {
    var identifier: Int
    var valid: Boolean

    val stringValue: String
}
