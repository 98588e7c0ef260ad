/*
 * True exactly when ConfigurationManager holds a non-null local-mode lock password.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.singletons.ConfigurationManager

object HasLocalModeLockPassword : () -> Boolean {
    override fun invoke(): Boolean = ConfigurationManager.localModeLockPassword != null
}
