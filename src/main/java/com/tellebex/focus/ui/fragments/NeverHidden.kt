/*
 * A hidden-check that always answers false, keeping an element visible.
 */
package com.tellebex.focus.ui.fragments

object NeverHidden : () -> Boolean {
    override fun invoke(): Boolean = false
}
