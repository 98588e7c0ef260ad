/*
 * True exactly when ConfigurationManager holds no local-mode lock password, the inverse of
 * HasLocalModeLockPassword.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.singletons.ConfigurationManager

object NoLocalModeLockPassword : () -> Boolean {
    override fun invoke(): Boolean = ConfigurationManager.localModeLockPassword == null
}
