package com.tellebex.focus.devices.rtu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.base_rtu.BaseRTUDeviceAccessor
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

/**
 *  Initializes the cooling status element.
 *
 *  @param context          The main application object.
 *  @param connected        Whether the device is connected.
 *  @param accessor         The device property accessors object.
 *  @param visualiser       The device visualiser which displays this info.
 */

internal class CoolingStatusInit(private val context: MainApplication,
                                 private val connected: Boolean,
                                 private val accessor: BaseRTUDeviceAccessor,
                                 private val visualiser: RTUDeviceVisualiser)
    : (StringElement) -> Unit {

    /**
     * The same connected value goes to both the check and the text, so they agree: when
     * disconnected, the row always shows, with N/A text.
     */
    override fun invoke(it: StringElement) {
        it.run {
            text        = context.getString(R.string.dev_visualiser_status_cooling)
            hidden      = CoolingStatusHidden(connected, accessor)
            // Connected is fixed when these objects are built, so they never see a later change of
            // connection.
            binding     = StringGenerator(CoolingStatusBinding(context, connected, accessor, visualiser))
        }
    }
}
