/*
 * True exactly when ConfigurationManager holds no limited-access password, the inverse of
 * HasLimitedAccessPassword.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.singletons.ConfigurationManager

object NoLimitedAccessPassword : () -> Boolean {
    override fun invoke(): Boolean = ConfigurationManager.localModeLimitedAccessPassword == null
}
