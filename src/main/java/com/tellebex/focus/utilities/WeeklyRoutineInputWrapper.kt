/*
 * Standalone Wrapper binding for a weekly routine input, holding its identifier and validity in
 * memory.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.table.Wrapper

class WeeklyRoutineInputWrapper : Wrapper, WeeklyRoutineInputElementBinding {

    override var identifier = 0
    override var valid = false

    override val stringValue: String
        get() {
            // Identifier 0 gives an empty label; 3 gives "Schedule 3".
            return when (identifier) {
                0 -> ""
                else -> "Schedule $identifier"
            }
        }
}
