/*
 * Returns true to hide its element.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.focus.MACAddress

class NcidEntryHidden(

    private val fragment: NetworkControllerInputFragment

) : () -> Boolean {

    override fun invoke(): Boolean {

        // && binds tighter than ||, so this is (state != CLAIMED_BY_OTHER_PROJECT && project !=
        // null) || !allowNCIDEntry || default address. With no project, entry allowed and a real
        // address, it returns false.
        return fragment.state != NetworkControllerInputFragment.ClaimingState.CLAIMED_BY_OTHER_PROJECT &&
                fragment.viewModel.project != null ||
                !fragment.allowNCIDEntry ||
                fragment.macAddress.stringValue == MACAddress().stringValue
    }
}
