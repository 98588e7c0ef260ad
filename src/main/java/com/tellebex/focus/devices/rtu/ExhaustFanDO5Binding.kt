package com.tellebex.focus.devices.rtu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.SignedRegisterValue

/**
 *  Provides the exhaust fan DO5 on/off text.
 *
 *  @param context      The main application object.
 *  @param connected    Whether the device is connected.
 *  @param visualiser   The device visualiser which displays this info.
 */

internal class ExhaustFanDO5Binding(private val context: MainApplication,
                                    private val connected: Boolean,
                                    private val visualiser: RTUDeviceVisualiser)
    : () -> String {

    override fun invoke(): String {
        // Disconnected gives N/A without reading the register; a missing register, or a value that
        // is not a SignedRegisterValue, also gives N/A.
        return if (!connected)
            context.getString(R.string.generic_na)
        else
            (visualiser.device.inputRegister("DigitalOutput5")?.value as? SignedRegisterValue)
                    ?.let {
                        // Any non-zero value counts as on, for example 1 or -1; only 0 is off.
                        if (it.value != 0)
                            context.getString(R.string.generic_on)
                        else
                            context.getString(R.string.generic_off)
                    }
                    ?: context.getString(R.string.generic_na)
    }
}
