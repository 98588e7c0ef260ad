/*
 * True exactly when ConfigurationManager holds a non-null limited-access password.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.singletons.ConfigurationManager

object HasLimitedAccessPassword : () -> Boolean {
    override fun invoke(): Boolean = ConfigurationManager.localModeLimitedAccessPassword != null
}
