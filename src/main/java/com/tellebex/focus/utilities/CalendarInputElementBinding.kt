/*
 * Contract between a calendar input element and the object holding its selected calendar.
 */
package com.tellebex.focus.utilities

interface CalendarInputElementBinding {

    var identifier: Int

    val stringValue: String

    var valid: Boolean
}
