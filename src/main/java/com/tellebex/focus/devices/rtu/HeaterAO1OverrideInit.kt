package com.tellebex.focus.devices.rtu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.base_rtu.BaseRTUDeviceAccessor
import com.tellebex.focus.utilities.BasicOver100OverrideElement

/**
 *  Initializes the heater AO1 override.
 *
 *  @param context          Main application object.
 *  @param accessor         The device property accessors object.
 */

internal class HeaterAO1OverrideInit(private val context: MainApplication,
                                     private val accessor: BaseRTUDeviceAccessor)
    : (BasicOver100OverrideElement) -> Unit {

    /**
     * Sets only the tag, visibility check and label; the element's other fields keep their values.
     */
    override fun invoke(it: BasicOver100OverrideElement) {
        it.run {
            tag         = "HeaterAO1"
            // Stored as a check, so the output 1 state is read when it is called.
            hidden      = HeaterAO1OverrideHidden(accessor)
            text        = context.getString(R.string.rtu_visualiser_override_heaterao1)
        }
    }
}
