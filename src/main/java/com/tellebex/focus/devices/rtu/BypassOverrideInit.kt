package com.tellebex.focus.devices.rtu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.base_rtu.BaseRTUDeviceAccessor
import com.tellebex.focus.utilities.BasicOver100OverrideElement

/**
 *  Initializes the By-pass override.
 *
 *  @param context          Main application object.
 *  @param accessor         The device property accessors object.
 */

internal class BypassOverrideInit(private val context: MainApplication,
                                  private val accessor: BaseRTUDeviceAccessor)
    : (BasicOver100OverrideElement) -> Unit {

    /**
     * Sets only the tag, visibility check and label on an element built elsewhere; its other
     * fields keep their values.
     */
    override fun invoke(it: BasicOver100OverrideElement) {
        it.run {
            tag         = "Bypass"
            // The check object itself is stored, not its result, so it is evaluated later rather
            // than here.
            hidden      = BypassOverrideHidden(accessor)
            text        = context.getString(R.string.rtu_visualiser_override_bypass)
        }
    }
}
