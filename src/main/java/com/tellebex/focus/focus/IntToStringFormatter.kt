/*
 * Formats an integer index as decimal text; for example, 7 becomes "7".
 */
package com.tellebex.focus.focus

internal object IntToStringFormatter: (Int) -> CharSequence {
    override fun invoke(index: Int): CharSequence {
        return "$index"
    }
}
