/*
 * Configures the status row to display fragment.cloudStatus under its label. No hidden predicate
 * is assigned here.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement

class CloudStatusConfig(

    private val fragment: NetworkControllerInputFragment

) : (StringElement) -> Unit {

    override fun invoke(element: StringElement) {

        element.text = fragment.getString(R.string.networkcontroller_status_status)
        element.binding = fragment.cloudStatus
    }
}
