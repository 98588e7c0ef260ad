/*
 * Builds one settings section that binds the device's signed MaxSendTime and MinSendTime registers
 * to two numeric input rows labelled from string resources.
 */
package com.tellebex.focus.devices.vav

import com.tellebex.focus.R
import com.tellebex.focus.table.Section
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

/**
 * This is a class for the configuration category of a VAV device.
 */
class VAVLonConfig : DeviceConfigCategoryFragment() {

    override fun initializeSections() {
        // Runs before the section below is added, so any sections the parent adds come first in
        // the list.
        super.initializeSections()

        // Build bindings for each input
        val maxSendTime = SignedRegisterWrapper(device, "MaxSendTime")
        val minSendTime = SignedRegisterWrapper(device, "MinSendTime")

        // Both rows share one section, maximum send time shown above minimum.
        sections.add(Section(getString(R.string.vav_lon_general), SignedInputElement {
            it.text = getString(R.string.vav_lon_general_maxsendtime)
            it.binding = maxSendTime
        }, SignedInputElement {
            it.text = getString(R.string.vav_lon_general_minsendtime)
            it.binding = minSendTime
        }))
    }

}
