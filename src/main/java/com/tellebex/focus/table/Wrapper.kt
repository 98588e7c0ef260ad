/*
 * Availability check that is true unless an implementer overrides it.
 */
package com.tellebex.focus.table

interface Wrapper {
    fun available(): Boolean = true
}
