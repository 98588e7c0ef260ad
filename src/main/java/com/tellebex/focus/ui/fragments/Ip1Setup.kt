/*
 * Labels a string input element with the first IP address resource string and binds it to the
 * fragment's ip1 value.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.focus.table.StringInputElement

    internal class Ip1Setup(private val fragment: ProjectInfoFragment): (StringInputElement) -> Unit {
        override fun invoke(it: StringInputElement) {
            it.text = fragment.getString(R.string.projectinfo_ipconnection_ipaddress1)
            it.binding = fragment.ip1
        }
    }
