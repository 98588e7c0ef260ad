/*
 * Overrides the three formatted strings of a signed register wrapper so that each wraps a value
 * (the current signed value, the minimum or the maximum) in Device.RegisterData with the linked
 * register's info, then formats it with getFormattedStringValue. The units property below supplies
 * the units written into that info, and each string is empty when register() returns null.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.Register
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.utilities.getFormattedStringValue
import com.tellebex.focus.utilities.SignedRegisterWrapper

// Formats the wrapped signed values with the register's info, but always in minutes
class FakeMinSignedRegisterWrapper(
        device: Device,
        linkedRegisterName: String
) : SignedRegisterWrapper(device, linkedRegisterName) {

    /**
     * Sets units on the object register.info returns before building the data, so formatting reads
     * minutes.
     */
    override val formattedStringValue get()= register()?.let { register ->
        Device.RegisterData(
                SignedRegisterValue(signedValue),
                register.info.apply { units = this@FakeMinSignedRegisterWrapper.units }
        ).getFormattedStringValue()
    } ?: ""

    override val formattedMinValue get()= register()?.let { register ->
        Device.RegisterData(
                SignedRegisterValue(minValue),
                register.info.apply { units = this@FakeMinSignedRegisterWrapper.units }
        ).getFormattedStringValue()
    } ?: ""

    override val formattedMaxValue get()= register()?.let { register ->
        Device.RegisterData(
                SignedRegisterValue(maxValue),
                register.info.apply { units = this@FakeMinSignedRegisterWrapper.units }
        ).getFormattedStringValue()
    } ?: ""

    /**
     * Read by all three formatters when they set units.
     */
    override val units get()= Register.Units.MIN
}
