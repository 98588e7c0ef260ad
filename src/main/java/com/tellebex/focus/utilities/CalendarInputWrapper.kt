/*
 * Holds a selected calendar number and a validity flag for a calendar input; the number 0 means
 * none and shows as an empty string.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.table.Wrapper

class CalendarInputWrapper : Wrapper, CalendarInputElementBinding {

    override var valid = false

    private var innerIdentifier = 0

    override var identifier: Int
        get() {
            return innerIdentifier
        }
        set(value) {
            innerIdentifier = value
        }

    override val stringValue: String
        get() {
            if (identifier == 0) return ""
            return "Calendar $identifier"
        }
}
