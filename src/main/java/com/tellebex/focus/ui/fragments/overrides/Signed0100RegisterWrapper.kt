/*
 * Fixes a signed register's editable range to 0 through 100. It formats those bounds with the
 * register's own info, so they display with the same scaling and units as the value. Either bound
 * string is empty when the register or its info is missing.
 */
package com.tellebex.focus.ui.fragments.overrides

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.getFormattedStringValue

class Signed0100RegisterWrapper (device: Device, linkedRegisterName: String): SignedRegisterWrapper(device, linkedRegisterName) {
    override val formattedMinValue: String
        get() = register()?.info?.let { info ->
            Device.RegisterData(
                SignedRegisterValue(minValue),
                info
            ).getFormattedStringValue()
        } ?: ""

    override val formattedMaxValue: String
        get() = register()?.info?.let { info ->
            Device.RegisterData(
                SignedRegisterValue(maxValue),
                info
            ).getFormattedStringValue()
        } ?: ""

    override val maxValue: Int
        get() = 100

    override val minValue: Int
        get() = 0
}
