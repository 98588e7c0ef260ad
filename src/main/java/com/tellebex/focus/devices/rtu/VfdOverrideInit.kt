package com.tellebex.focus.devices.rtu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.base_rtu.BaseRTUDeviceAccessor
import com.tellebex.focus.utilities.BasicOver100VFDOverrideElement

/**
 *  Initializes the VFD override.
 *
 *  @param context              Main application object.
 *  @param accessor             The device property accessors object.
 */

internal class VfdOverrideInit(private val context: MainApplication,
                               private val accessor: BaseRTUDeviceAccessor)
    : (BasicOver100VFDOverrideElement) -> Unit {

    /**
     * Sets only the tag, visibility check and label; the element's other fields are left as they
     * are.
     */
    override fun invoke(it: BasicOver100VFDOverrideElement) {
        it.run {
            tag         = "VFD"
            // Stored as a check, so a later change of pressure control mode can change visibility.
            hidden      = VfdOverrideHidden(accessor)
            text        = context.getString(R.string.rtu_visualiser_override_vfd)
        }
    }
}
