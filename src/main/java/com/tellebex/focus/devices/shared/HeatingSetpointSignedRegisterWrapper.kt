package com.tellebex.focus.devices.shared

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.getFormattedStringValue

/**
 * A [SignedRegisterWrapper] variant which is used to limit the value of a signed register that must be at least one.
 */
class HeatingSetpointSignedRegisterWrapper(
    device: Device,
    linkedRegisterName: String,
) : SignedRegisterWrapper(device, linkedRegisterName) {

    /**
     * Formats the overridden minimum of 1. This throws if the register is absent, because
     * register() is asserted non-null.
     */
    override val formattedMinValue: String
        get() = getFormattedStringValue(Device.RegisterData(SignedRegisterValue(minValue), register()!!.info))

    /**
     * Fixed floor of 1, whatever the register's own info says.
     */
    override val minValue: Int
        get() = 1
}
