/*
 * Contract for objects that react to the back button themselves.
 */
package com.tellebex.focus.table

interface BackButtonHandling {
    fun onBackPressed()
}
