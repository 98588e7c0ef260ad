/*
 * Fills in a BasicOver100OverrideElement for the economizer override with a tag, label text and a
 * hidden predicate that is true only when the accessor reports neither economizer nor CO2.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.base_rtu.BaseRTUDeviceAccessor
import com.tellebex.focus.utilities.BasicOver100OverrideElement

/**
 *  Initializes the economizer override.
 *
 *  @param context              Main application object.
 *  @param accessor             The device property accessors object.
 */

internal class EconomizerOverrideInit(private val context: MainApplication,
                                      private val accessor: BaseRTUDeviceAccessor)
    : (BasicOver100OverrideElement) -> Unit {

    override fun invoke(it: BasicOver100OverrideElement) {
        it.run {
            tag         = "Economizer"
            // Assigns the predicate itself rather than its result, so the accessor is read afresh
            // on each call.
            hidden      = EconomizerOverrideHidden(accessor)
            text        = context.getString(R.string.rtu_visualiser_override_economizer)
        }
    }
}
