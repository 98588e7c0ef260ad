/*
 * Labels a button for configuring express mode and tags it with the identifier
 * "ConfigureExpressMode"; unlike the other buttons here, it sets no hidden predicate.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.focus.table.ButtonElement

    internal class ExpressModeButton(private val fragment: ProjectInfoFragment): (ButtonElement) -> Unit {
        override fun invoke(it: ButtonElement) {
            it.text = fragment.getString(R.string.projectinfo_commands_configureexpressmode)
            it.identifier = "ConfigureExpressMode"
        }
    }
