/*
 * Holds a routine's name, which takes sixteen registers.
 */
package com.tellebex.focus.focus

data class AnnualRoutineIdentification (
        var name : String = ""
        ) {
    companion object {
        const val NAME_LENGTH = 16
        const val LENGTH = NAME_LENGTH
    }
}
