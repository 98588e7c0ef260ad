/*
 * Labels a string input element with the company resource string and binds it to the fragment's
 * company value.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.focus.table.StringInputElement

    internal class CompanySetup(private val fragment: ProjectInfoFragment): (StringInputElement) -> Unit {
        override fun invoke(it: StringInputElement) {
            it.text = fragment.getString(R.string.projectinfo_identification_company)
            it.binding = fragment.company
        }
    }
