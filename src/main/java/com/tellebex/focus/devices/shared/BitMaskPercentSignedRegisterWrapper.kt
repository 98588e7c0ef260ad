/*
 * Behaves as BitMaskSignedRegisterWrapper over the given bit range of the linked register, except
 * that its units are always reported as percent.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.Register
import com.tellebex.focus.utilities.BitMaskSignedRegisterWrapper
import kotlin.ranges.IntRange

class BitMaskPercentSignedRegisterWrapper(device: Device,
                                          linkedRegisterName: String,
                                          bitMask: IntRange
) : BitMaskSignedRegisterWrapper(device, linkedRegisterName, bitMask) {
    override val units: Register.Units
        get() = Register.Units.PERCENT
}
