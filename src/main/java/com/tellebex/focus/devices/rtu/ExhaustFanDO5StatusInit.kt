package com.tellebex.focus.devices.rtu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.base_rtu.BaseRTUDeviceAccessor
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

/**
 *  Initializes the exhaust fan DO5 status element.
 *
 *  @param context          The main application object.
 *  @param accessor         The device property accessors object.
 *  @param connected        Whether the device is connected.
 *  @param visualiser       The device visualiser which displays this info.
 */

internal class ExhaustFanDO5StatusInit(private val context: MainApplication,
                                       private val accessor: BaseRTUDeviceAccessor,
                                       private val connected: Boolean,
                                       private val visualiser: RTUDeviceVisualiser)
    : (StringElement) -> Unit {

    /**
     * Unlike the cooling row, visibility here ignores connection; only the text uses connected,
     * and the accessor serves only the visibility check.
     */
    override fun invoke(it: StringElement) {
        it.run {
            text        = context.getString(R.string.rtu_visualiser_status_exhaustfando5)
            // Shown only when digital output 5 has function 2, whether connected or not.
            hidden      = ExhaustFanDO5Hidden(accessor)
            binding     = StringGenerator(ExhaustFanDO5Binding(context, connected, visualiser))
        }
    }
}
