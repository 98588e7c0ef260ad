package com.tellebex.focus.ui.fragments.overrides

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.getFormattedStringValue

/**
 * Caps the editable value at 100, whatever the register itself allows.
 */
class Max100SignedRegisterWrapper(device: Device, linkedRegisterName: String) : SignedRegisterWrapper(device, linkedRegisterName) {
    /**
     * The formatted max value for display to the user.
     *
     * @return The formatted max value for display to the user.
     */
    override val formattedMaxValue: String get() {
        // With no register info to format against, the max is shown as an empty string.
        val data = register() ?: return ""
        // Formats 100 with the register's own info, so the max is shown the same way as the
        // register's value.
        return Device.RegisterData(SignedRegisterValue(maxValue), data.info).getFormattedStringValue()
    }

    /**
     * The maximum possible register value.
     *
     * @return The maximum possible register value.
     */
    override val maxValue: Int get() = 100
}
