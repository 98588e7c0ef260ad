/*
 * Configures a string input element with the identification name label and binds it to the
 * fragment's name value.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.focus.table.StringInputElement

class NameInputSetup(private val fragment: ProjectInfoFragment) : (StringInputElement) -> Unit {
    override fun invoke(it: StringInputElement) {
        it.text = fragment.getString(R.string.projectinfo_identification_name)
        it.binding = fragment.name
    }
}
