package com.tellebex.focus.utilities

/**
 * Links the element to whatever holds its participation flags.
 */
interface ParticipationInputElementBinding {
    fun getParticipationValue(): Array<Boolean>

    fun setParticipationValue(value: Array<Boolean>)

    fun getStringValue(): String
}
