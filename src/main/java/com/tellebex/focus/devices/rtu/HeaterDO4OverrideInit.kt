package com.tellebex.focus.devices.rtu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.base_rtu.BaseRTUDeviceAccessor
import com.tellebex.focus.utilities.SwitchTriStateOverrideElement

/**
 *  Initializes the heater DO4 override.
 *
 *  @param context          Main application object.
 *  @param accessor         The device property accessors object.
 */

internal class HeaterDO4OverrideInit(private val context: MainApplication,
                                     private val accessor: BaseRTUDeviceAccessor)
    : (SwitchTriStateOverrideElement) -> Unit {

    /**
     * Sets only the tag, visibility check and label; the element's other fields keep their values.
     */
    override fun invoke(it: SwitchTriStateOverrideElement) {
        it.run {
            tag         = "HeaterDO4"
            // Stored as a check, so the output 4 state is read when it is called.
            hidden      = HeaterDO4OverrideHidden(accessor)
            text        = context.getString(R.string.rtu_visualiser_override_heaterdo4)
        }
    }
}
