/*
 * Labels a string input element with the second IP address resource string and binds it to the
 * fragment's ip2 value.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.focus.table.StringInputElement

    internal class Ip2Setup(private val fragment: ProjectInfoFragment): (StringInputElement) -> Unit {
        override fun invoke(it: StringInputElement) {
            it.text = fragment.getString(R.string.projectinfo_ipconnection_ipaddress2)
            it.binding = fragment.ip2
        }
    }
