package com.tellebex.focus.devices.rtu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.base_rtu.BaseRTUDeviceAccessor
import com.tellebex.focus.utilities.SwitchTriStateOverrideElement

/**
 *  Initializes the fan override.
 *
 *  @param context      Main application object.
 *  @param visualiser   The device visualiser which displays this info.
 *  @param accessor     The device property accessors object.
 */

internal class FanOverrideInit(private val context: MainApplication,
                               private val visualiser: RTUDeviceVisualiser,
                               private val accessor: BaseRTUDeviceAccessor)
    : (SwitchTriStateOverrideElement) -> Unit {

    /**
     * Unlike the other override inits, this one takes the visualiser, because the fan check
     * depends on the device's software version.
     */
    override fun invoke(it: SwitchTriStateOverrideElement) {
        it.run {
            tag         = "Fan"
            // The check is stored and evaluated later, not here.
            hidden      = FanOverrideHidden(visualiser, accessor)
            text        = context.getString(R.string.rtu_visualiser_override_fan)
        }
    }
}
