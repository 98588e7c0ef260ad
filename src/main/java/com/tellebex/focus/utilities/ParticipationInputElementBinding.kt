/*
 * Contract through which a participation element writes its boolean array and reads text.
 */
package com.tellebex.focus.utilities

interface ParticipationInputElementBinding {
    var participationValue: Array<Boolean>

    val stringValue: String
}
