/*
 * Labels a switch element with the push-notifications-allowed resource string and binds it to the
 * fragment's pushNotificationsAllowed value.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.focus.table.SwitchElement

    internal class PushNotificationsSetup(private val fragment: ProjectInfoFragment):
        (SwitchElement) -> Unit {
        override fun invoke(it: SwitchElement) {
            it.text = fragment.getString(R.string.projectinfo_cloudconnection_pushnotificationsallowed)
            it.binding = fragment.pushNotificationsAllowed
        }
    }
