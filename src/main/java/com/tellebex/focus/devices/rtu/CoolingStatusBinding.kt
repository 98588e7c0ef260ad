package com.tellebex.focus.devices.rtu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.base_rtu.BaseRTUDeviceAccessor
import com.tellebex.focus.utilities.getFormattedStringValue

/**
 *  Provides the cooling status text.
 *
 *  @param context      The main application object.
 *  @param connected    Whether the device is connected.
 *  @param accessor     The device property accessors object.
 *  @param visualiser   The device visualiser which displays this info.
 */

internal class CoolingStatusBinding(private val context: MainApplication,
                                    private val connected: Boolean,
                                    private val accessor: BaseRTUDeviceAccessor,
                                    private val visualiser: RTUDeviceVisualiser)
    : () -> String {

    override fun invoke(): String {
        // Disconnected gives N/A before the mode is read.
        if (!connected) {
            return context.getString(R.string.generic_na)
        }

        // Only mode 5 has a value; a shown row with any other mode reads N/A.
        return when (accessor.coolingMode) {
            5 -> {
                // A missing register or a null formatted value falls back to N/A; a value of 42
                // gives "42 %".
                visualiser.device.inputRegister("Stage1Cooling")
                        ?.getFormattedStringValue()
                        ?.plus(" %")
                        ?: context.getString(R.string.generic_na)
            }
            else -> {
                context.getString(R.string.generic_na)
            }
        }
    }
}
